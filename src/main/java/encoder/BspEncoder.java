/*
 * Checks a raw password against an encoded one by passing both to the injected PasswordEncoder
 * with a null salt; setEncoder must be called first.
 */
package encoder;

/**
 * 用所设的 PasswordEncoder（不加盐）校验密码
 */
public class BspEncoder implements IBspEncoder {

	private static final long serialVersionUID = 1L;

	private PasswordEncoder encoder;

	public void setEncoder(PasswordEncoder encoder) {
		this.encoder = encoder;
	}

	public boolean isPasswordValid(String encPassword, String rawPassword) {
		return encoder.isPasswordValid(encPassword, rawPassword, null);
	}
}
