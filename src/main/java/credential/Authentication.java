package credential;

import data.LoginUserInfo;

/**
 * 이 클래스는 사용자의 신분정보를 보관한다 .
 */

public class Authentication  {

	private static final long serialVersionUID = 1L;
	/**
	 * createAuthentication in DefaultAuthenticationProvider sets only this principal, so
	 * credential stays null for those instances.
	 */
	private LoginUserInfo principal;//用户基本信息
	private Credential credential;//用户凭证信息

	public Credential getCredential() {
		return credential;
	}

	public void setCredential(Credential credential) {
		this.credential = credential;
	}

	/**
	 * 신분확인주체의 개체를 돌려 준다 .
	 * 
	 * @return 신분확인주체의 개체
	 */
	public LoginUserInfo getPrincipal() {
		return principal;
	}

	public void setPrincipal(LoginUserInfo principal) {
		this.principal = principal;
	}

}
