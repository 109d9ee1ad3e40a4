package org.lorvalix.next.web.cmd;

/**
 * 业务操作命令
 */
public abstract class BaseCommand extends BaseAjaxCommand{
	
}
