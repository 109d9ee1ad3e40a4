package org.lorvalix.next.event;

/**
 * A listener is registered under every type returned by getEventType, and handle runs on a pool
 * thread.
 */
public interface EventListener {

	/**
	 * 获取所能监听的事件
	 */
	String[] getEventType();

    /**
     * 处理事件
     * @param event 事件类
     */

	void handle(Event event);
}
