/*
 * Queries Item rows with the request's parameter set through an ItemDao from DaoFactory. It reads
 * each record by index and returns the same data set to the caller.
 */
package org.lorvalix.demo.item;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * 大型情景分页
 *
 */
public class ItemQueryCommand extends BaseQueryCommand {

	/* (non-Javadoc)
	 * @see org.lorvalix.next.web.cmd.QueryCommand#execute()
	 */
	public DataSet execute() {
		ParameterSet params = this.getParameterSet();
		ItemDao dao = DaoFactory.getDao(ItemDao.class);
		DataSet ds = dao.query(params);
		for(int i=0;i<ds.getCount();i++){
			ds.getRecord(i);
		}
		return ds;
	}
}
