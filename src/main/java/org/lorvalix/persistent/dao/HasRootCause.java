package org.lorvalix.persistent.dao;

/**
 * 接口可能被嵌套异常类实现。
 */
public interface HasRootCause {

    /**
     * 返回根源异常
     * @return 根源异常
     */
    Throwable getRootCause();
}
