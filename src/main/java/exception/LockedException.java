/*
 * Reports a locked user. The name is appended in square brackets to the fixed message and kept for
 * getUsername.
 */
package exception;

/**
 * 用户锁定异常
 * <p>
 * 该类继承<code>AuthenticationException</code>，在用户身份验证过程异常中使用
 *
 */
public class LockedException extends AuthenticationException {

	private static final long serialVersionUID = 1L;
	private String username;
	
	public LockedException(String username) {
		super("用户被锁定[" + username + "]");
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
