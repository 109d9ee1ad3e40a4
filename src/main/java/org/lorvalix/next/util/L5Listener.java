/*
 * Pairs an event name with the handler script to run for it; both are plain strings, null until
 * set.
 */
package org.lorvalix.next.util;

/**
 * 事件名和处理它的脚本
 */
public class L5Listener {

	private String event;

	private String handler;

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getHandler() {
		return handler;
	}

	public void setHandler(String handler) {
		this.handler = handler;
	}
}
