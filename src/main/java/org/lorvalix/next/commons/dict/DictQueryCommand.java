/*
 * Runs a dictionary query: the client's parameter set, with its sort and filters, goes unchanged
 * to DictDao, and the resulting DataSet is returned.
 */
package org.lorvalix.next.commons.dict;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * 功能: 数据字典管理-查询数据字典
 * 
 */
public class DictQueryCommand  extends BaseQueryCommand{
	/**
	 * 查询字典
	 */
	public DataSet execute() {
		ParameterSet pset = getParameterSet();
		EntityDao<Dict> dao = (EntityDao)DaoFactory.getDao("org.lorvalix.next.commons.dict.DictDao");
		return dao.query(pset);
	}
}
