/*
 * Queries dictionary items through DictItemDao, ordered by XH unless the client sends its own sort
 * field.
 */
package org.lorvalix.next.commons.dict;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * 功能: 数据字典管理-查询字典条目
 * 
 */
public class DictItemQueryCommand  extends BaseQueryCommand{
	/**
	 * 查询字典条目
	 */
	public DataSet execute() {
		ParameterSet pset = getParameterSet();
		EntityDao<DictItem> dao = (EntityDao)DaoFactory.getDao("org.lorvalix.next.commons.dict.DictItemDao");
		if(pset.getSortField( )==null)
			pset.setSortField("XH");
		String parent =(String) pset.getParameter("PARENT_CODE");
		// A missing or empty PARENT_CODE is replaced by PARENT_CODE@IS set to "null", asking for
		// rows whose parent code is null, so the top level is returned.
		if(parent==null||parent.equals(""))
			pset.setParameter("PARENT_CODE@IS", "null");
		return dao.query(pset);
	}
}
