/*
 * Ajax command for customer edits. insert and update save the cust parameter through CustDao, and
 * remove deletes each passed record by its id.
 */
package org.lorvalix.demo.cust;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * 客户信息实体编辑功能
 */
public class CustCommand extends BaseAjaxCommand {
	public void insert() {
		// Cast directly, so for insert the cust parameter must already be a Cust; update receives
		// a Record and converts it with toBean.
		Cust parameter = (Cust) getParameter("cust");
		CustDao custDao = (CustDao) DaoFactory.getDao(CustDao.class);
		custDao.insert(parameter);
	}

	public void update() {
		Cust parameter = (Cust) ((Record) getParameter("cust")).toBean(Cust.class);
		CustDao custDao = (CustDao) DaoFactory.getDao(CustDao.class);
		custDao.update(parameter);
	}

	public void remove() {
		CustDao custDao = (CustDao) DaoFactory.getDao(CustDao.class);
		Record[] records = (Record[]) getParameter("records");
		// Records are deleted one at a time by id; an empty array deletes nothing.
		for (int i = 0; i < records.length; i++) {
			Cust cust = (Cust) records[i].toBean(Cust.class);
			custDao.delete(cust.getId());
		}
	}
}
