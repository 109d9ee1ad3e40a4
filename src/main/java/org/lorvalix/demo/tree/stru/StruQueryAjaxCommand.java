/*
 * Ajax query for organisation records: it runs StruDao.query on the request parameters, marks
 * STRUID as the id property and returns the result under the key "ds".
 */
package org.lorvalix.demo.tree.stru;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

public class StruQueryAjaxCommand extends BaseAjaxCommand {
	public void query(){
		ParameterSet ps = getParameterSet();
		StruDao struDao = (StruDao) DaoFactory.getDao(StruDao.class);
		DataSet ds = struDao.query(ps);
		ds.getMetaData().setIdProperty("STRUID");
		super.setReturn("ds",ds);
	}
}
