package org.lorvalix.next.json;

import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.i18n.ResourceBundle;

/**
 * Thrown when a Java object cannot be turned into its JSON form. Every constructor only passes its
 * arguments to SystemException, so message lookup and formatting follow that class.
 */
public class MarshallException extends SystemException{

	private static final long serialVersionUID = 8148067732519364707L;

	/**
	 * @param msg 错误信息的key
	 */
	public MarshallException(String msg) {
		super(msg);
	}

	/**
	 * @param msg 错误信息的key
	 * @param t 子异常
	 */
	public MarshallException(String msg, Throwable t) {
		// The cause is kept so the original failure stays visible in the stack trace.
		super(msg, t);
	}

	/**
	 * @param resourceBundle
	 * @param expKey 错误信息key
	 * @param defaultMsg 默认错误信息
	 */
	public MarshallException(ResourceBundle resourceBundle, String expKey, String defaultMsg) {
		super(resourceBundle, expKey, defaultMsg);
	}

	/**
	 * @param resourceBundle
	 * @param expKey 错误信息key
	 * @param defaultMsg 默认错误信息
	 * @param cause 子异常
	 */
	public MarshallException(ResourceBundle resourceBundle, String expKey, String defaultMsg, Throwable cause) {
		super(resourceBundle, expKey, defaultMsg, cause);
	}

	/**
	 * 
	 * @param resourceBundle
	 * @param expKey 错误信息key
	 * @param defaultMsg 默认错误信息
	 * @param msgArguments 提示信息参数
	 */
	public MarshallException(ResourceBundle resourceBundle, String expKey, String defaultMsg, Object[] msgArguments) {
		// msgArguments fill the placeholders in the message found for expKey.
		super(resourceBundle, expKey, defaultMsg, msgArguments);
	}

	/**
	 * 
	 * @param resourceBundle
	 * @param expKey 错误信息key
	 * @param defaultMsg 默认错误信息
	 * @param msgArguments 提示信息参数
	 * @param cause 子异常
	 */
	public MarshallException(ResourceBundle resourceBundle, String expKey, String defaultMsg, Object[] msgArguments,
			Throwable cause) {
		super(resourceBundle, expKey, defaultMsg, msgArguments, cause);
	}

}
