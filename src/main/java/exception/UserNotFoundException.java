/*
 * Reports that a user does not exist. The name is appended in square brackets to the fixed
 * message, and getUsername returns it unchanged.
 */
package exception;

/**
 * 用户不存在异常
 * <p>
 * 该类继承<code>AuthenticationException</code>，在用户身份验证过程异常中使用
 * 
 */
public class UserNotFoundException extends AuthenticationException {

	private static final long serialVersionUID = 1L;
	private String username;
	
	public UserNotFoundException(String username) {
		super("用户不存在" + "[" + username + "]");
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
