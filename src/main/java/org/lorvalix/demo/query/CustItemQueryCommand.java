/*
 * Answers the customer, order and item join query by getting the CustItemQueryDao from DaoFactory
 * and returning the paged DataSet it builds from the request parameters.
 */
package org.lorvalix.demo.query;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class CustItemQueryCommand extends BaseQueryCommand {

	/**
	 * 自定义查询
	 * 执行结果放到数据集返回
	 * 示例客户、订单基本信息的联合查询功能
	 */
	public DataSet execute() {
		return ((CustItemQueryDao) DaoFactory.getDao(CustItemQueryDao.class)).query(getParameterSet());
	}
}
