package exception;

import org.lorvalix.next.core.BusinessException;

/**
 * 身份验证中抛出异常对象的定义实现
 * <p>
 * 用户身份验证异常的公共父类，不同的异常信息继承该类。
 *
 */
public abstract class AuthenticationException extends BusinessException {
	

	/**
	 * The class is abstract, so callers catch this type and one of its subclasses is thrown.
	 */
	public AuthenticationException(String msg) {
        super(msg);
    }

    /**
     * 以指定的消息和根原因构造异常
     *
     * @param msg the detail message
     * @param t root cause
     */
    public AuthenticationException(String msg, Throwable t) {
        super(msg, t);
    }
    
}
