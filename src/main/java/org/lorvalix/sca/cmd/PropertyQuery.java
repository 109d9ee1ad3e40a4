/*
 * Lists the properties of one component: reads COM_ID from the request as a string and asks the
 * shared DAO for the matching rows.
 */
package org.lorvalix.sca.cmd;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.assembly.db.DbComponentFactory;

/**
 * 查询属性列表
 * 
 */
public class PropertyQuery extends BaseQueryCommand {

	@Override
	public DataSet execute() {
		String comId = (String) getParameter("COM_ID");
		DataSet ds = DbComponentFactory.dao.getPropertyByComId(comId);
		return ds;
	}
}
