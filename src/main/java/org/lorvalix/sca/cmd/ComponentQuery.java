/*
 * Answers a component list query by passing the request's parameter set to the shared DAO on
 * DbComponentFactory and returning its DataSet.
 */
package org.lorvalix.sca.cmd;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.assembly.db.DbComponentFactory;

/**
 * 查询组件列表
 * 
 */

public class ComponentQuery extends BaseQueryCommand {

	@Override
	public DataSet execute() {
		return DbComponentFactory.dao.getAllComponent(getParameterSet());
	}
}
