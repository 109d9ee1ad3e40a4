/*
 * Runs caller-supplied SQL against the configured data source and returns each row as a map from
 * column name to string. Every call builds a new SimpleQuery, compiles it, and then either returns
 * all rows as a list or, with paging switched on, returns a Page cut by the given RowSelection.
 * The data source is read on each call, so setDataSource must be called before querying.
 */
package org.lorvalix.persistent.jdbc.object;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.persistent.util.Page;
import org.lorvalix.persistent.util.RowSelection;

/**
 * 基于JDBC直接查询数据库的实现.<br>
 * 对于那些试图通过一次jdbc操作来获得一连串的数据而不是获得单个实体的情况。或者要处理的数据比通常的静态数据要复杂，
 * 这样我们可能就无法通过实体描述的映射关系为对应的实体进行数据映射的值，这时，我们就可以使用SimpleQuery类来进行操作。
 * 
 * 值得注意的是：SimpleQuery采用最普通的方式来DataSource并进行一次查询。根据返回的数据集ResultSet，
 * 返回结果中的每一行以Map形式存在，因此这里对于结果的使用显得略微的累赘。
 * 
 * 目标实现类为org.lorvalix.persistent.jdbc.object.QueryDao，用于根据自定义的sql进行单表或多表的复杂查询。
 */
public class QueryDao {

	/**
	 * 日志.
	 */
	protected static final Log logger = LogFactory.getLog(QueryDao.class);
	private DataSource dataSource;
	protected static class SimpleQuery extends MappingSqlQuery {

		protected SimpleQuery(DataSource ds, String sql) {
			super(ds, sql);
		}

		/**
		 * Column values become strings through String.valueOf. SQL NULL and any text that trims to
		 * "NULL" in any letter case are both stored as "", so " null " maps to "". If two columns
		 * share a name, the later column overwrites the earlier one in the HashMap.
		 */
		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Map record = new HashMap();
			ResultSetMetaData rsmd = rs.getMetaData();
			String column = null;
			int cols = rsmd.getColumnCount();
			Object colvalue = null;
			for (int i = 1; i <= cols; i++) {
				column = rsmd.getColumnName(i);
				colvalue = rs.getObject(i);
				if (colvalue == null) {
					record.put(column, "");
				} else {
					String value = String.valueOf(colvalue);
					// 将"NULL"字符串视为空值
					if (value.trim().equalsIgnoreCase("NULL")) {
						record.put(column, "");
					} else {
						record.put(column, value);
					}
				}
			}
			return record;
		}

	}
	
	/**
	 * 分页查询数据.<br>
	 * @param sql 查询的SQL
	 * @param rs 分页信息
	 * @return 查询结果
	 */
	public Page query(String sql, RowSelection rs) {
		SimpleQuery simpleQuery = new SimpleQuery(this.getDataSource(), sql);
		// Paging is switched on before compile, so executePage can apply the RowSelection.
		simpleQuery.setPageAble(true);
		simpleQuery.compile();
		return simpleQuery.executePage(rs);
	}
	
	/**
	 * 普通查询数据.<br>
	 * @param sql 查询sql
	 * @return 查询结果
	 */
	public List query(String sql) {
		SimpleQuery simpleQuery = new SimpleQuery(this.getDataSource(), sql);
		simpleQuery.compile();
		return simpleQuery.execute();

	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

}
