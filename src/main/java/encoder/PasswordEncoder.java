package encoder;

import org.lorvalix.persistent.dao.DataAccessException;

/**
 * 密码加密解密接口
 * <p>
 *
 */

public interface PasswordEncoder {
    /**
     * 密码验证
     * 
     * @param encPassword
     *            已加密密码
     * @param rawPassword
     * @param salt
     * @throws DataAccessException 
     */
    boolean isPasswordValid(String encPassword, String rawPassword, Object salt) throws DataAccessException;

    /**
     * 用户密码加密
     * 
     * @param rawPassword
     *            明文密码
     * @param salt
     *            加密盐串
     * @throws DataAccessException 
     */
    
    String encodePassword(String rawPassword, Object salt) throws DataAccessException;


    /**
     * 用户密码解密
     * 
     * @param encPassword
     * @param salt
     * @throws DataAccessException 
     */
    String decodePassword(String encPassword, Object salt) throws DataAccessException;
}
