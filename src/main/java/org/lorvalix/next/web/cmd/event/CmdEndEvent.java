package org.lorvalix.next.web.cmd.event;

/**
 * 表示处理命令结束.
 * <p>
 * 该事件会在 MVC 容器完成命令处理后发布，并且包含处理命令的异常信息.
 * </p>
 */
public class CmdEndEvent extends CmdEvent {
	private static final long serialVersionUID = -7773862310595609306L;

	/**
	 * 命令结束事件类型（org.lorvalix.next.web.cmd.event.CMD_END）.
	 */
	public static final String EVENT_TYPE = "org.lorvalix.next.web.cmd.event.CMD_END";

	/**
	 * Holds the throwable raised while the command was dispatched; stays null when dispatch
	 * finished without one.
	 */
	private Throwable error;

	public String getEventType() {
		return EVENT_TYPE;
	}

	/**
	 * 获取命令分发过程中可能发生的异常.
	 * 
	 * @return 异常对象
	 */
	public Throwable getError() {
		return error;
	}

	/**
	 * 设置命令分发过程中可能发生的异常.
	 * 
	 * @param error
	 *            异常对象
	 */
	public void setError(Throwable error) {
		this.error = error;
	}
}
