/*
 * Applies each edited customer record through CustDao according to its state. Before that, it
 * queries for rows with the same id to reject duplicates.
 */
package org.lorvalix.demo.cust;

import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * 演示页面保存功能
 */
public class CustSaveCommand extends BaseAjaxCommand {

	public void execute() {
		CustDao custDao = (CustDao) DaoFactory.getDao(CustDao.class);
		Record[] records = (Record[]) getParameter("records");
		ParameterSet ps = new ParameterSet();
		String ids=""; //重复的编号以;隔开
		for (int i = 0; i < records.length; i++) {
			Cust cust = (Cust) records[i].toBean(Cust.class);
			ps.setParameter("id@=", cust.getId());
			DataSet ds = custDao.query(ps);
			// 状态：1 新增，2 删除，3 修改
			if( (records[i].getState() == 1 && ds.getCount()>0)
					|| (records[i].getState() == 3 && ds.getCount()>1)	
			){
				// An insert clashes if any row already has the id. An update clashes only if more
				// than one row has it, because its own row matches. For example, inserting id 7
				// over an existing row 7 appends "7;".
				ids+=cust.getId()+";";
			}else{
				switch (records[i].getState()) {
				case 1:
					custDao.insert(cust);
					break;
				case 3:
					custDao.update(cust);
					break;
				case 2:
					custDao.delete(cust.getId());
					break;
				default:
					break;
				}
			}
			ps.clear();
			// Checked on every pass, so the first clash throws at once, and earlier records have
			// already reached the DAO.
			if(!"".equals(ids)){
				throw new BusinessException("编号："+ids+"不能重复！");
			}
		}
	}
}
