package org.lorvalix.next.commons.cache.multi;

/**
 * 缓存消息接收方。
 * <p>
 * 监听其他结点上，是否CacheManager管理的Cache发生{@link org.lorvalix.next.commons.cache.CacheEvent CacheEvent}事件
 */
public interface CacheNotificationReceiver {

    /**
     * 接收缓存操作事件通知
     * @param notification 通知对象。
     */
    void receiveNotification(CacheNotification notification);

}
