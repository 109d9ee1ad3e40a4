package org.lorvalix.next.core;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * Same pattern as FormatBusinessException: its own bundle, key and args shadow SystemException's,
 * and the client message is resolved from the bundle whenever the bundle is present.
 */
public class FormatSystemException extends SystemException {

	/**
	 * 解决继承自序列化的类的兼容问题
	 */
	private static final long serialVersionUID = 1408938717158505942L;

	/**
	 * 国际化资源束，本类及其子类实现了国际化
	 */
	private transient ResourceBundle bundle;
	
	/**
	 * 国际化信息key
	 */
	private String key;
	
	/**
	 * 国际化信息key参数，可以为null
	 */
	private Object[] args;
	
	/**
	 * 构造函数
	 * @param bundle 国际化资源
	 * @param key 资源key
	 */
	public FormatSystemException(ResourceBundle bundle, String key) {
		super(bundle.getServerBundle().get(key));
		this.bundle = bundle;
		this.key = key;
	}

	/**
	 * 构造函数。
	 * @param bundle 国际化资源
	 * @param key 资源key
	 * @param cause 原异常
	 */
	public FormatSystemException(ResourceBundle bundle, String key,
			Throwable cause) {
		super(bundle.getServerBundle().get(key), cause);
		this.bundle = bundle;
		this.key = key;
	}
	
	/**
	 * 构造函数。
	 * @param bundle 国际化资源
	 * @param key 资源key
	 * @param args 参数
	 */
	public FormatSystemException(ResourceBundle bundle, String key, Object[] args){
		super(bundle.getServerBundle().get(key, args));
		this.bundle = bundle;
		this.key = key;
		this.args = args;
	}
	
	/**
	 * 构造函数。
	 * @param bundle 国际化资源
	 * @param key 资源key
	 * @param args 参数
	 * @param cause 原异常
	 */
	public FormatSystemException(ResourceBundle bundle, String key, Object[] args, Throwable cause){
		super(bundle.getServerBundle().get(key, args), cause);
		this.bundle = bundle;
		this.key = key;
		this.args = args;
	}

	
	/**
	 * 获得针对客户端的错误信息
	 * @return String 错误信息
	 */
	@Override
	public String getClientMessage() {
		// The transient bundle is null after deserialization; use the stored message then.
		if (bundle == null) {
			return getMessage();
		}
		return bundle.get(key, args);
	}

	/**
	 * 获得针对服务端的错误信息
	 * @return String 错误信息
	 */
	@Override
	public String getServerMessage() {
		return getMessage();
	}
}
