/*
 * Extends the manager for several nodes: a second listener on each added cache sends its local
 * PUT, REMOVE and CLEAR events through the Communicator, and notifications from other nodes are
 * applied here by removing the key or clearing the named cache. A per-thread flag is set while a
 * remote notification is applied, so the local events it causes are not sent back out. Without a
 * Communicator set, notifications are silently dropped.
 */
package org.lorvalix.next.commons.cache.multi;

import java.util.HashMap;

import org.lorvalix.next.commons.cache.Cache;
import org.lorvalix.next.commons.cache.CacheEvent;
import org.lorvalix.next.commons.cache.CacheEventListener;
import org.lorvalix.next.commons.cache.CacheManagerSupport;

/**
 * 分布式应用，缓存管理器集群版。
 * <p>
 * 在{@link CacheManagerSupport}基础上做多机处理。其他机器相关的缓存管理更新，由该类接收。
 *
 */
public class CacheManagerMultiSupport extends CacheManagerSupport implements CacheNotificationReceiver {

    private Communicator communicator; // 通讯工具。

    /**
     * Non-null only on a thread that is inside receiveNotification.
     */
    private ThreadLocal flag = new ThreadLocal(); // 确保消息不会反复发送

    private CacheEventListener eventListener = new CacheEventListener() {

        public void onClear(CacheEvent event) {
            sendNotification(event);
        }

        public void onPut(CacheEvent event) {
            HashMap context = new HashMap();
            // The context is copied so stripping the value does not change the map other listeners
            // see; other nodes receive only the key.
            context.putAll(event.getContext());
            //这里砍掉了缓存数据
            context.remove("value");

            CacheEvent responseEvent = new CacheEvent(event.getOperation(), event.getCacheName(), context);

            sendNotification(responseEvent);
        }

        public void onRemove(CacheEvent event) {
            // Only local removes are sent; remote REMOVEs are applied with the flag set.
            if (flag.get() == null) {
                sendNotification(event);
            }
        }

    };

    /**
     * 添加缓存。
     */
    public void addCache(Cache cache) {
        super.addCache(cache);
        cache.addEventListener(this.eventListener);
    }

    /**
     * 删除缓存。
     */
    public void removeCache(String cacheName) {
        super.removeCache(cacheName);
        // Other nodes get a CLEAR for the removed name and empty their cache of that name.
        sendNotification(new CacheEvent(CacheEvent.OP.CLEAR, cacheName, null));
    }

    /**
     * 发送通知。
     * @param event 事件。
     */
    protected void sendNotification(CacheEvent event) {
        if (this.flag.get() != null || this.communicator == null) {
            return;
        }
        this.communicator.send(new CacheNotification(event));
    }

    /**
     * 接收事件并进行相应处理。
     */
    public void receiveNotification(CacheNotification notification) {
        CacheEvent event = notification.getEvent();

        Cache cache = getCache(event.getCacheName());
        if (cache == null) {
            return;
        }

        try {
            this.flag.set(new Object());

            Object key = event.getContextObject("key");
            switch (event.getOperation()) {
                case REMOVE:
                    cache.remove(key);
                    break;
                case CLEAR:
                    cache.clear();
                    break;
                // A remote PUT carries no value, so the local entry is dropped and the next get
                // returns null.
                case PUT:
                    cache.remove(key);
                    break;
                case MISS:
                default:
                    break;
            }
        } finally {
            // Cleared in finally so later local changes on this thread are sent again even if
            // applying the event threw.
            this.flag.remove();
        }

    }

    /**
     * 销毁缓存。
     */
    public void destroy() {
        // Destroys the caches, then shuts the communicator if one is set.
        super.destroy();
        if (this.communicator != null) {
            this.communicator.shutDown();
        }
    }

    public Communicator getCommunicator() {
        return communicator;
    }

    public void setCommunicator(Communicator communicator) {
        this.communicator = communicator;
        communicator.setReceiver(this);
    }

}
