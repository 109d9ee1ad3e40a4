/*
 * Builds and runs one SQL query that joins customers, orders, order lines and items. Up to three
 * optional filters come from the ParameterSet, and the paging bounds come from the same set.
 */
package org.lorvalix.demo.query;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.persistent.util.domain.BaseJdbcDao;

public class CustItemQueryDao extends BaseJdbcDao {

	@Override
	protected void initDao() {
		
	}
	
	/**
	 * 客户、订单基本信息的联合查询。
	 * @param parameterSet 参数集合
	 * @return 数据集
	 */
	public DataSet query(ParameterSet parameterSet) {
		// The base query joins the four tables on their keys, so each filter can be appended with
		// a leading " and ".
		String sql = "select CUST.ID as CUST_ID,CUST.NAME as CUST_NAME,CO.CO_DATE,ITEM.NAME as ITEM_NAME from CUST,CO,CO_LINE,ITEM where CUST.ID=CO.CUST_ID and CO.CO_ID=CO_LINE.CO_ID and CO_LINE.ITEM_ID=ITEM.ID";
		String custId = (String) parameterSet.getParameter("CUST_ID");
		String coDate = (String) parameterSet.getParameter("CO_DATE");
		String itemId = (String) parameterSet.getParameter("ITEM_ID");
		// 单引号转义，防止SQL注入
		if (custId != null && !custId.equals("")) {
			sql += " and CUST.ID='"+custId.replace("'", "''")+"'";
		}
		if (coDate != null && !coDate.equals("")) {
			sql += " and CO.CO_DATE='"+coDate.replace("'", "''")+"'";
		}
		if (itemId != null && !itemId.equals("")) {
			sql += " and ITEM.ID='"+itemId.replace("'", "''")+"'";
		}
		// The filtered SQL is handed to the inherited executeDataset together with the page start
		// and limit from the parameter set.
		return executeDataset(sql,parameterSet.getPageStart(), parameterSet
				.getPageLimit(),true);
	}
}
