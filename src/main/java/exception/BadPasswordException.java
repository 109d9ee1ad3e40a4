/*
 * Reports a failed password check for a user. The name is appended in square brackets to the fixed
 * message, and getUsername returns it unchanged.
 */
package exception;

/**
 * 密码验证异常
 * <p>
 * 该类继承<code>AuthenticationException</code>，在用户身份验证过程异常中使用
 * <p>
 * 
 */
public class BadPasswordException extends AuthenticationException {
	private static final long serialVersionUID = 1L;
	private String username;
	
	public BadPasswordException(String username) {
		super("用户名或密码错误[" + username + "]");
		this.username = username;
	}
	
	/**
	 * 获取用户名
	 * @return username
	 */
	public String getUsername() {
		return this.username;
	}
	
}
