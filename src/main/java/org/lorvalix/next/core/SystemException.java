/*
 * Unchecked exception for framework and system failures, with the same bundle-based message scheme
 * as BusinessException. The message is resolved through the bundle's server bundle at
 * construction, while key, default text and arguments are kept so that getClientMessage can
 * resolve them through the bundle itself. An optional title is stored apart from the message.
 */
package org.lorvalix.next.core;

import org.lorvalix.next.i18n.ResourceBundle;

public class SystemException extends RuntimeException {
	private static final long serialVersionUID = -6841826346445809564L;

	/**
	 * Transient, so it is null after deserialization and getClientMessage returns getMessage()
	 * instead.
	 */
	private transient ResourceBundle bundle;

	private String key;

	private String defaultMsg;

	private Object[] args;

	public SystemException(String msg) {
		super(msg);
	}

	/**
	 * The title is stored apart from the message; every other constructor leaves it null unless
	 * setTilte is called later.
	 */
	public SystemException(String title, String msg) {
		super(msg);
		this.tilte = title;
	}

	public SystemException(String msg, Throwable cause) {
		super(msg, cause);
	}

	/**
	 * Its null initializer runs right after the super call and before the rest of any constructor
	 * body, so the title assigned in the two-argument constructor is not overwritten despite this
	 * field's later position.
	 */
	private String tilte = null;

	public String getTilte() {	
		return tilte;
	}

	public void setTilte(String tilte) {	
		this.tilte = tilte;
	}

	public SystemException(Throwable cause) {
		super(cause);
	}

	public SystemException(ResourceBundle bundle, String key, String defaultMsg) {
		super(bundle.getServerBundle().getLocaleMsg(key, defaultMsg));
		this.bundle = bundle;
		this.key = key;
		this.defaultMsg = defaultMsg;
	}

	public SystemException(ResourceBundle bundle, String key,
			String defaultMsg, Throwable t) {
		super(bundle.getServerBundle().getLocaleMsg(key, defaultMsg), t);
		this.bundle = bundle;
		this.key = key;
		this.defaultMsg = defaultMsg;
	}

	public SystemException(ResourceBundle bundle, String key,
			String defaultMsg, Object[] args) {
		super(bundle.getServerBundle().getLocaleMsg(key, defaultMsg, args));
		this.bundle = bundle;
		this.key = key;
		this.defaultMsg = defaultMsg;
		this.args = args;
	}

	public SystemException(ResourceBundle bundle, String key,
			String defaultMsg, Object[] args, Throwable t) {
		super(bundle.getServerBundle().getLocaleMsg(key, defaultMsg, args), t);
		this.bundle = bundle;
		this.key = key;
		this.defaultMsg = defaultMsg;
		this.args = args;
	}

	/**
	 * Without a bundle this equals getServerMessage; with one, the key is resolved through the
	 * bundle rather than its server bundle.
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
