/*
 * Transport base for cache notifications between nodes: subclasses supply start, shutDown and
 * send, and pass each incoming notification to receive, which forwards it to the receiver set with
 * setReceiver.
 */
package org.lorvalix.next.commons.cache.multi;

/**
 * 多机消息通讯器。
 *
 */
public abstract class Communicator {

    private CacheNotificationReceiver receiver;

    /**
     * 设置CacheManager作为接收者，从而将接收到的其他结点的通知发送到CacheManager进行处理。
     * @param receiver 消息接收者。
     */
    public void setReceiver(CacheNotificationReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * 启动通讯器。
     */
    public abstract void start();

    /**
     * 关闭通讯器。
     */
    public abstract void shutDown();

    /**
     * 发送消息通知。
     * @param notification 消息通知的内容实体。
     */
    public abstract void send(CacheNotification notification);

    /**
     * 接收到其他结点的消息，然后提交给接收方CacheManager进行处理。
     * @param notification 消息通知的内容实体。
     */
    public void receive(CacheNotification notification) {
        // setReceiver must have been called first; CacheManagerMultiSupport.setCommunicator does
        // this.
        this.receiver.receiveNotification(notification);
    }

}
