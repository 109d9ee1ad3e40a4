/*
 * Hashes a password merged with a salt using MD5, and checks a submitted password by hashing it
 * again and comparing the result with the stored hash. The encodeHashAsBase64 flag picks hex or
 * Base64 output, so it must match the form of the stored hashes.
 */
package encoder;

import java.security.MessageDigest;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.lorvalix.persistent.dao.DataAccessException;

/**
 * MD5密码加密实现
 * <p>
 * 用户密码的MD5加密
 * <p>
 * 
 */

public class Md5PasswordEncoder extends BasePasswordEncoder implements
        PasswordEncoder {
    private boolean encodeHashAsBase64 = false;

    /**
     * 配置是否base64加密
     * 
     * @param encodeHashBase64
     */
    public void setEncodeHashAsBase64(boolean encodeHashBase64) {
        this.encodeHashAsBase64 = encodeHashBase64;
    }

    /**
     * 获取是否base64配置信息
     */
    public boolean getEncodeHashAsBase64() {
        return encodeHashAsBase64;
    }

    /**
     * 密码验证
     * 
     * @param encPassword
     *            已加密密码
     * @param rawPassword
     * @param salt
     */
    public boolean isPasswordValid(String encPassword, String rawPassword,
            Object salt) {
        // Concatenating with an empty string turns a null stored hash into the text "null", so the
        // check fails instead of throwing.
        String pass1 = "" + encPassword;
        String pass2 = encodePassword(rawPassword, salt);

        // Both strings become bytes in the platform default charset before the
        // MessageDigest.isEqual comparison.
        return MessageDigest.isEqual(pass1.getBytes(), pass2.getBytes());
    }

    /**
     * 将密码进行加密
     * 
     * @param rawPassword
     *            明文密码
     * @param salt
     *            加密盐串
     */
    public String encodePassword(String rawPassword, Object salt) {
        String saltedPassword = mergePasswordAndSalt(rawPassword, salt, false);

        return encodeInternal(saltedPassword);
    }

    private String encodeInternal(String merged) {
        // The 16-byte digest becomes 32 lowercase hex characters here, or 24 Base64 characters in
        // the branch below.
        if (!getEncodeHashAsBase64()) {
            return DigestUtils.md5Hex(merged);
        } else {
            byte[] bytes = Base64.encodeBase64(DigestUtils.md5(merged));
            return new String(bytes);
        }
    }

    public String decodePassword(String encPassword, Object salt)
            throws DataAccessException {
        throw new UnsupportedOperationException("");
    }
}
