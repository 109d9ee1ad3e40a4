/*
 * Data access object for order lines that binds to the data source named "dataSource" before
 * running setup, and adds deletes of all lines for given orders.
 */
package org.lorvalix.demo.co;

import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

public class CoLineDao extends EntityDao<CoLine> implements ICoLineDao {
	
	public CoLineDao() throws Exception{
		this.setDataSource(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
		afterPropertiesSet();
	}
	
	@Override
	public Class getEntityClass() {
		return CoLine.class;
	}


	public void deleteByCo(String coId) {
		this.executeUpdate("delete CO_LINE where CO_ID='"+escapeSql(coId)+"'");
	}
	
	/**
	 * Builds one delete statement per order id and sends them as a single batch, so an empty array
	 * gives an empty batch. A null id becomes CO_ID='null', because escapeSql returns null and
	 * concatenation prints it.
	 */
	public void batchDeleteByCo(String[] coIds) {
		String[] ps=new String[coIds.length];
		for(int i=0;i<coIds.length;i++) {
			ps[i]="delete CO_LINE where CO_ID='"+escapeSql(coIds[i])+"'";
		}
		this.batchUpdate(ps);
	}

	//转义单引号，防止拼接SQL时被注入
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
