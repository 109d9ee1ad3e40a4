package encoder;

import data.User;

/**
 * 盐串提供服务接口
 * <p>
 *
 */

public interface SaltSource {
	/**
	 * 获取盐串
	 * @param user
	 */
	Object getSalt(User user);
}
