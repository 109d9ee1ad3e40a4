package org.lorvalix.next.json;

import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.i18n.ResourceBundle;

/**
 * Thrown when JSON cannot be turned back into a Java object. Every constructor only passes its
 * arguments to SystemException.
 */
public class UnmarshallException extends SystemException{

	private static final long serialVersionUID = 1459877746235855412L;

	/**
	 * 构造方法
	 * @param message 错误的key
	 */
	public UnmarshallException(String message) {
		super(message);
	}

	/**
	 * 构造方法
	 * @param message 错误信息的key
	 * @param t 子异常
	 */
	public UnmarshallException(String message, Throwable t) {
		// The cause is kept, for example a reflection error raised while creating an instance.
		super(message, t);
	}

	/**
	 * 构造方法
	 * @param resourceBundle 资源绑定对象
	 * @param expKey 错误信息key
	 * @param defaultMsg 默认错误信息
	 */
	public UnmarshallException(ResourceBundle resourceBundle, String expKey, String defaultMsg) {
		super(resourceBundle, expKey, defaultMsg);
	}

	/**
	 * 构造方法
	 * @param resourceBundle 资源绑定对象
	 * @param expKey 错误信息key
	 * @param defaultMsg 默认错误信息
	 * @param cause 子异常
	 */
	public UnmarshallException(ResourceBundle resourceBundle, String expKey, String defaultMsg, Throwable cause) {
		super(resourceBundle, expKey, defaultMsg,cause);
	}

	/**
	 * 构造方法
	 * @param resourceBundle 资源绑定对象
	 * @param expKey 错误信息key
	 * @param defaultMsg 默认错误信息
	 * @param msgArguments 提示信息参数
	 */
	public UnmarshallException(ResourceBundle resourceBundle, String expKey, String defaultMsg, Object[] msgArguments) {
		// msgArguments fill the placeholders of the message found for expKey, such as the class
		// name in a creation error.
		super(resourceBundle, expKey, defaultMsg, msgArguments);
	}

	/**
	 * 构造方法
	 * @param resourceBundle 资源绑定对象
	 * @param expKey 错误信息key
	 * @param defaultMsg 默认错误信息
	 * @param msgArguments 提示信息参数
	 * @param cause 子异常
	 */
	public UnmarshallException(ResourceBundle resourceBundle, String expKey, String defaultMsg, Object[] msgArguments,
			Throwable cause) {
		super(resourceBundle, expKey, defaultMsg, msgArguments, cause);
	}

}
