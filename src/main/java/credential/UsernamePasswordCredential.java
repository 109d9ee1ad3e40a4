/*
 * Holds a user name and a password as a Credential, with plain getters and setters; both fields
 * stay null until set.
 */
package credential;

/**
 * 用户名和密码组成的凭证
 */
public class UsernamePasswordCredential implements Credential {

	private String userName;

	private String passWord;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
}
