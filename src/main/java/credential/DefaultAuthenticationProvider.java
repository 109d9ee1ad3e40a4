package credential;

import data.LoginUserInfo;

import domain.UserDomain;

import encoder.BspEncoder;
import encoder.IBspEncoder;
import encoder.Md5PasswordEncoder;

import exception.AuthenticationException;
import exception.BadPasswordException;
import exception.UserNotFoundException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.core.SystemException;

/**
 * 사용자신분검증 인터페이스.
 * 
 * 본 인터페이스는사용자신분확인과 그 과정 중의 권한유효성 판별함을 책임진다 .
 * <p>
 * 현재는 사용자명 + 비밀번호 (Credential) 의 신분확인방법만 제공하며,인증서 ( 본 구조에는 새로운 Credential implements 한다 ) 인증방법은 제공하지않는다 .
 * 
 * @see  credential.Authentication
 * @see  credential.Credential
 */
@SuppressWarnings("rawtypes")
public class DefaultAuthenticationProvider implements AuthenticationProvider {

	protected final Log logger = LogFactory.getLog(getClass());

	/**
	 * 本인터페이스자격증명 에입각하여 사용자의 신분정보를 확인한하며 , 신분정보는Authentication 개체에보관된다 .
	 * 
	 * @param credential 사용자가신분확인에 필요한 자격증명
	 * @return 신분확인이성공적으로마친후 인증서통과 클래스의신분확인정보를 돌려준다
	 * @throws AuthenticationException 사용자인증실패
	 * @see  credential.Authentication
	 */
	public Authentication authenticate(Credential credential)throws AuthenticationException {
		UsernamePasswordCredential upc = (UsernamePasswordCredential) credential;
		String userNo = upc.getUserName();
		String userPassword = upc.getPassWord();
		// check user owned credential using user id.
		LoginUserInfo user = null;

		try {
			// get user information.
			user = getUserFromBackend(userNo);
			// check if user existed.
			if(user == null){
				throw new UserNotFoundException(userNo);
			}
			if (!getBspEncoder().isPasswordValid(user.getPassword(), userPassword)) {
				throw new BadPasswordException(userNo);
			}
		} catch(AuthenticationException ae){
			throw ae;
		}catch (Exception e) {// wrap any other exception into a SystemException
			throw new SystemException("获取用户信息出错", e);
		}
		// craft Authentication instance and return it.
		return createAuthentication(user, credential);
	}

	/**
	 * 本클래스는 UsernamePasswordCredential 자격증명을 처리한다 .
	 * 
	 * @param clazz
	 * 			最终需要判断是否为 UsernamePasswordCredential.class
	 *            
	 * @return 본클래스가서포트하는 credential type,即,
	 *         就可以处理UsernamePasswordCredential类型的Credential或其子类.
	 */
	public boolean support(Class clazz) {
		if (UsernamePasswordCredential.class.isAssignableFrom(clazz)) {
			return true;
		} else {
			return false;
		}
	}

	public IBspEncoder getBspEncoder() {
		IBspEncoder encoder = new BspEncoder();
		Md5PasswordEncoder pwdEncoder = new Md5PasswordEncoder();
		((BspEncoder) encoder).setEncoder(pwdEncoder);
		return encoder;
	}

	private LoginUserInfo getUserFromBackend(String userId) {
		UserDomain domain = new UserDomain();
		LoginUserInfo user = domain.getUserInfo(userId);
 
		return user;
	}

	/**
	 *建Authentication 개체, 다른 서브 효과적인 표징 정보를 더 넣어서 돌려준다 .
	 * @param user 자격확인 기본정보
	 * @param credential 자격증명.
	 * @return Authentication 개체
	 */
	protected Authentication createAuthentication(LoginUserInfo user, Credential credential) {
		Authentication a = new Authentication();
		a.setPrincipal(user);
		return a;
	}
	   /**
     * @see credential.AuthenticationProvider#getSymbol()
     */
    public String getSymbol() {
    	String password = "UP";
    	return password;
    }
}
