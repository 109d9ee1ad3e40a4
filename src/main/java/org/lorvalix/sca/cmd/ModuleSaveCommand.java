/*
 * Saves the whole "modules" record array from the request in a single DAO call, with no
 * transaction template and no cache refresh.
 */
package org.lorvalix.sca.cmd;

import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.assembly.db.DbComponentFactory;

/**
 * 保存模块
 * 
 */
public class ModuleSaveCommand extends BaseAjaxCommand {

	@Override
	public void execute() {
		Record[] records = (Record[]) getParameter("modules");
		DbComponentFactory.dao.saveModules(records);
	}

}
