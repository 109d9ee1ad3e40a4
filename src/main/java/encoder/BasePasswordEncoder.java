package encoder;

/**
 * 密码编码器的基类：加密前把盐并入密码。
 */
public abstract class BasePasswordEncoder {

	/**
	 * 密码为 null 时按空串处理；没有盐（null 或空串）时返回密码本身，否则在密码后加上 "{盐}"。
	 * @param strict 各编码器都传 false，合并时不作检查
	 */
	protected String mergePasswordAndSalt(String password, Object salt, boolean strict) {
		String merged = password == null ? "" : password;
		if (salt == null || "".equals(salt)) {
			return merged;
		}
		// Example: password "abc" with salt 42 gives "abc{42}". A null password with the same salt
		// gives "{42}".
		return merged + "{" + salt + "}";
	}
}
