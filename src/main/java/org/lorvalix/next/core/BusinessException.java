/*
 * Unchecked exception for business-rule failures whose text can come from a ResourceBundle. The
 * bundle constructors build the exception message through the bundle's server-side bundle and keep
 * key, default text and arguments. getClientMessage then resolves the same key through the bundle
 * itself, while the plain-message constructors leave the bundle null so that both messages equal
 * getMessage().
 */
package org.lorvalix.next.core;

import org.lorvalix.next.i18n.ResourceBundle;

public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = 1171334670787598201L;

	/**
	 * Transient, so it is null after deserialization and getClientMessage then falls back to the
	 * server message.
	 */
	private transient ResourceBundle bundle;

	private String key;

	private String defaultMsg;

	private Object[] args;

	public BusinessException(String message) {
		super(message);
	}

	public BusinessException(ResourceBundle bundle, String key,
			String defaultMsg) {
		super(bundle.getServerBundle().getLocaleMsg(key, defaultMsg));
		this.bundle = bundle;
		this.key = key;
		this.defaultMsg = defaultMsg;
	}

	public BusinessException(ResourceBundle bundle, String key,
			String defaultMsg, Object[] args) {
		super(bundle.getServerBundle().getLocaleMsg(key, defaultMsg, args));
		this.bundle = bundle;
		this.key = key;
		this.defaultMsg = defaultMsg;
		this.args = args;
	}

	public BusinessException(String message, Throwable cause) {
		super(message, cause);
	}

	public BusinessException(ResourceBundle bundle, String key,
			String defaultMsg, Throwable t) {
		super(bundle.getServerBundle().getLocaleMsg(key, defaultMsg), t);
		this.bundle = bundle;
		this.key = key;
		this.defaultMsg = defaultMsg;
	}

	public BusinessException(ResourceBundle bundle, String key,
			String defaultMsg, Object[] args, Throwable t) {
		super(bundle.getServerBundle().getLocaleMsg(key, defaultMsg, args), t);
		this.bundle = bundle;
		this.key = key;
		this.defaultMsg = defaultMsg;
		this.args = args;
	}

	/**
	 * With a bundle, the key is looked up again through the bundle itself rather than its server
	 * bundle, so client and server text may differ; args may be null for the constructors that
	 * take none.
	 */
	public String getClientMessage() {
		if (this.bundle == null) {
			return this.getMessage();
		} else
			return this.bundle.getLocaleMsg(key, defaultMsg, args);
	}

	public String getServerMessage() {
		return this.getMessage();
	}

}
