/*
 * Abstract event base that adds a command's class name and method name, both plain strings, to
 * what AbstractEvent provides.
 */
package org.lorvalix.next.web.cmd.event;

import org.lorvalix.next.event.AbstractEvent;

/**
 * 命令事件，记录命令类和方法名。
 */
public abstract class CmdEvent extends AbstractEvent {
	private static final long serialVersionUID = 1L;

	private String clazz;

	private String method;

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
}
