/*
 * Takes the "interface" record from the request and saves it through the shared DAO, with no
 * transaction template and no refresh of cached components.
 */
package org.lorvalix.sca.cmd;

import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.assembly.db.DbComponentFactory;

/**
 * 保存接口
 * 
 */

public class InterfaceSaveCommand extends BaseAjaxCommand {

	@Override
	public void execute() {
		final Record record = (Record) getParameter("interface");
		DbComponentFactory.dao.saveInterface(record);
	}

}
