/*
 * Answers an interface list query by forwarding the request's parameter set to the shared DAO and
 * returning the resulting DataSet.
 */
package org.lorvalix.sca.cmd;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.assembly.db.DbComponentFactory;

/**
 * 查询接口列表
 * 
 */
public class InterfaceQuery extends BaseQueryCommand {

	@Override
	public DataSet execute() {
		return DbComponentFactory.dao.getAllInterface(getParameterSet());
	}

}
