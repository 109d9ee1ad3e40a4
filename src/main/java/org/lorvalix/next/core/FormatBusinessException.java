package org.lorvalix.next.core;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * 这是一个业务层逻辑异常，实现了国际化功能，程序员应该在该异常类的构造函数中传入国际化资源束和
 * 资源Key。向用户提示的信息由国际化资源Key和构造函数的参数拼装成用户区域的信息。
 */
public class FormatBusinessException extends BusinessException {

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
	public FormatBusinessException(ResourceBundle bundle, String key) {
		// These fields shadow the superclass's; the superclass constructor also stores the same
		// bundle and key there.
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
	public FormatBusinessException(ResourceBundle bundle, String key,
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
	public FormatBusinessException(ResourceBundle bundle, String key, Object[] args){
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
	public FormatBusinessException(ResourceBundle bundle, String key, Object[] args, Throwable cause){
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
		// Every constructor here takes a bundle, so it is set unless the object was deserialized,
		// since the field is transient; in that case the superclass handles the message.
		if (bundle == null) {
			return super.getClientMessage();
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
