package domain;

import data.User;

/**
 * 用户信息服务基础接口
 * <p>
 */

public interface IUserDao {
    /**
     * 读取用户信息对象
     * @param userId  用户id
     */
    public User get(String userId);
}
