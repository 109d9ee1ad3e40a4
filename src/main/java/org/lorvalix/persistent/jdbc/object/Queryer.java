/*
 * Runs a query and maps every row to a HashMap from column name to String, with SQL NULL stored as
 * "". The getObject methods read one column from a single result row.
 */
package org.lorvalix.persistent.jdbc.object;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * 用来实现一般的查询.<br>
 * 
 */
public class Queryer extends MappingSqlQuery {

	public Queryer(DataSource ds, String sql) {
		super(ds, sql);
	}

	public Queryer() {
		super();
	}

	protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		Map record = new HashMap();

		ResultSetMetaData rsmd = rs.getMetaData();
		int cols = rsmd.getColumnCount();
		String column = null;
		Object colvalue = null;

		for (int i = 1; i <= cols; i++) {
			column = rsmd.getColumnName(i);
			colvalue = rs.getObject(i);
			// Unlike QueryDao's mapping, the text "NULL" is kept as it is and is not blanked.
			String value;
			if (colvalue == null) {
				value = "";
			} else {
				value = String.valueOf(colvalue);
			}
			record.put(column, value);
		}
		return record;
	}

	/**
	 * 取一个String值.<br>
	 * 
	 * @param key 选择字段名称
	 * @return 执行查询结果的数据
	 */
	public String getObject(String key) {
		// The query runs with no parameters. Only the first row is read, and the result is null
		// when no rows come back or when the key is not a column.
		List list = execute();
		String result = null;
		if (list.size() > 0) {
			result = (String) ((Map) list.get(0)).get(key);
		}
		return result;
	}

	/**
	 * 取一个String值.<br>
	 * 
	 * @param key 选择字段名称
	 * @param parms 执行查询所需参数
	 * @return 执行查询结果的数据
	 */
	public String getObject(Object[] parms, String key) {
		// The single row from findObject is a Map built by mapRow, so the value is already a
		// String.
		String value = (String) ((Map) findObject(parms)).get(key);
		return value;
	}
}
