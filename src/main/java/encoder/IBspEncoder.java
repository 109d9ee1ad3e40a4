package encoder;

import java.io.Serializable;

/**
 * Two-argument check with no salt, unlike PasswordEncoder.isPasswordValid.
 */
public interface IBspEncoder extends Serializable{
    /**
     * 验证用户提交的密码是否与系统密码一致
     * 
     * @param encPassword
     *            系统用户密码
     * @param rawPassword
     *            用户提交的密码
     * @return true=密码正确
     */
    public boolean isPasswordValid(String encPassword, String rawPassword);
}
