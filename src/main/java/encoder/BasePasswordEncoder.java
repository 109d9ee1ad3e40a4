package encoder;

/**
 * 密码编码器的基类：把密码和盐合并为 "password{salt}"。
 */
public abstract class BasePasswordEncoder {

	/**
	 * @param strict 为 true 时，盐中不能有 '{' 或 '}'
	 * @return 没有盐时为密码本身，否则为 "password{salt}"
	 */
	protected String mergePasswordAndSalt(String password, Object salt, boolean strict) {
		if (password == null) {
			password = "";
		}
		if (strict && salt != null
				&& (salt.toString().lastIndexOf("{") != -1 || salt.toString().lastIndexOf("}") != -1)) {
			throw new IllegalArgumentException("Cannot use { or } in salt.toString()");
		}
		if (salt == null || "".equals(salt)) {
			return password;
		}
		return password + "{" + salt.toString() + "}";
	}
}
