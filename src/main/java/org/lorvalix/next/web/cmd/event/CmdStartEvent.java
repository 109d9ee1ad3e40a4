/*
 * Event for the start of command handling; getEventType returns the fixed CMD_START type string so
 * listeners can tell it apart from other CmdEvent kinds.
 */
package org.lorvalix.next.web.cmd.event;

/**
 * 表示开始处理命令.
 * <p>
 * 该事件会在 MVC 容器开始处理命令前发布.
 * </p>
 */
public class CmdStartEvent extends CmdEvent {
	private static final long serialVersionUID = 14747144303959469L;

	/**
	 * 命令开始事件类型（org.lorvalix.next.web.cmd.event.CMD_START）.
	 */
	public static final String EVENT_TYPE = "org.lorvalix.next.web.cmd.event.CMD_START";

	public String getEventType() {
		return EVENT_TYPE;
	}
}
