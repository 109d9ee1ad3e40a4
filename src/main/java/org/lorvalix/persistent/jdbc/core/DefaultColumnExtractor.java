/*
 * Reads one result-set column by name or by 1-based index and returns it as the requested Java
 * type; both public forms funnel into one private method. Listed types use their matching typed
 * getter, and anything else comes from getObject.
 */
package org.lorvalix.persistent.jdbc.core;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * 一般方式获得结果集中列的对象值实现.
 *
 */
public class DefaultColumnExtractor implements ColumnExtractor {

	public Object extractColumn(String columnName, Class requiredType, ResultSet rs) throws SQLException {
		return extractColumn(columnName, -1, requiredType, rs);
	}
	public Object extractColumn(int i, Class requiredType, ResultSet rs) throws SQLException {
		return extractColumn(null, i, requiredType, rs);
	}
	/**
	 * A non-null columnName wins, otherwise i is used; the name-based form passes -1, which is
	 * then never read.
	 */
	private Object extractColumn(String columnName, int i, Class requiredType, ResultSet rs) throws SQLException{
		Object value = null;
		//默认类型处理
		if (requiredType.equals(java.lang.Integer.class) || requiredType.equals(int.class)) {
			// getInt returns 0 for SQL NULL, so int and Integer never yield null here; long and
			// float behave the same way.
			value = new Integer((columnName != null)? rs.getInt(columnName) : rs.getInt(i));
		}else if (requiredType.equals(BigDecimal.class)) {
			value = ((columnName != null)? rs.getBigDecimal(columnName) : rs.getBigDecimal(i));
		}else if (requiredType.equals(Date.class)) {
			// java.util.Date is answered with a Timestamp, which keeps the time of day.
			value = (columnName != null) ? rs.getTimestamp(columnName) : rs.getTimestamp(i);
		}else if (requiredType.equals(java.sql.Date.class)) {
			value = (columnName != null) ? rs.getDate(columnName) : rs.getDate(i);
		}else if (requiredType.equals(java.lang.Long.class) || requiredType.equals(long.class)) {
			long l = (columnName != null) ? rs.getLong(columnName) : rs.getLong(i);
			value = new Long(l);
		}else if (requiredType.equals(float.class) || requiredType.equals(java.lang.Float.class)) {
			float f = (columnName != null) ? rs.getFloat(columnName) : rs.getFloat(i);
			value = new Float(f);
		}else if (requiredType.equals(java.lang.Boolean.class) || requiredType.equals(boolean.class)) {
			value = (columnName != null) ? rs.getObject(columnName) : rs.getObject(i);
			// String values match case-insensitively: "T" or "Y" give true and "yes" gives false;
			// non-string values are returned as read.
			if (value instanceof String) {
				String sval = ((String) value).toLowerCase();
				value = new Boolean("true".equals(sval) || "t".equals(sval) || "y".equals(sval));
			}
		}else {
			value = (columnName != null) ? rs.getObject(columnName) : rs.getObject(i);
		}
		return value;
	}
}
