package org.lorvalix.next.event;

/**
 * Dispatches events to the listeners registered under their event type, and shuts down
 * dispatching.
 */
public interface EventManager {

    /**
     * 派发事件
     * @param event  事件信息
     */
    void dispatchEvent(Event event);

    /**
     * 注册事件监听
     * @param listener
     */
    void registerListener(EventListener listener);

    /**
     * 卸载事件监听
     * @param listener
     */
    void removeListener(EventListener listener);

    /**
     * 销毁事件管理器
     */
    void destroy();
}
