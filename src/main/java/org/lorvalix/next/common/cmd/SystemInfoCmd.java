/*
 * Ajax command that returns the server's current time under the result key "date".
 */
package org.lorvalix.next.common.cmd;

import java.util.Date;

import org.lorvalix.next.web.cmd.BaseAjaxCommand;

public class SystemInfoCmd extends BaseAjaxCommand {
	 
	/**
	 * 获取系统时间
	 */
	public void getSysDate() {
		Date date = new Date();	
		setReturn("date", date);
	}
}
