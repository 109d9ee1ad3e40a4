/*
 * Answers a module list query by forwarding the request's parameter set to the shared DAO and
 * returning its DataSet unchanged.
 */
package org.lorvalix.sca.cmd;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.assembly.db.DbComponentFactory;

/**
 * 查询模块列表
 * 
 */
public class ModuleQuery extends BaseQueryCommand {

	@Override
	public DataSet execute() {
		DataSet ds = DbComponentFactory.dao.getAllModule(getParameterSet());
		return ds;
	}
}
