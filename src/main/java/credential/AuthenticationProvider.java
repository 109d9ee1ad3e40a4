package credential;

import exception.AuthenticationException;

/**
 * 定义"用户身份认证"接口. 本接口用于处理用户身份认证的工作.
 * AuthenticationProvide能存储与之相匹配的认证信息(某种Credential)
 * @see credential.Authentication
 * @see credential.Credential
 */
@SuppressWarnings("rawtypes")
public interface AuthenticationProvider {
	
    /**
     * 
     * 本方法用于用户身份认证, 即执行对用户输入的身份判断, 负责根据输入的身份信息生成认证信息
     * @param credential 验证证书
     * @return 자격함유 세션 (단 , Credential과 Session 은다른것 )
     * @exception AuthenticationException 자격증명실패
     * @see credential.Authentication
     */
    Authentication authenticate(Credential credential) throws AuthenticationException;
        

    /**
     * 본방법은개체가제공대한지지를의 AuthenticationProvider.
     * @param clazz class to test for support.
     * @return 참가지원여부.
     */
    boolean support(Class clazz);
    
    /**
     * 字符串格式的认证信息(比如是用户名，凭证是密码等)
     */
    public String getSymbol();
}
