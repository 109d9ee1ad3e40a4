/*
 * Query command that passes the request's parameter set unchanged to CustDao.query and returns the
 * resulting data set.
 */
package org.lorvalix.demo.cust;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * 演示页面查询功能
 */

public class CustQueryCommand extends BaseQueryCommand {

	public DataSet execute() {
		ParameterSet pset = this.getParameterSet();
		CustDao custDao = (CustDao) DaoFactory.getDao(CustDao.class);
		DataSet ds = custDao.query(pset);
		return ds;
	}

}
