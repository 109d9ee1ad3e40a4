package org.lorvalix.persistent.jdbc.core;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 获取结果集中列的对象值
 * 
 */
public interface ColumnExtractor {
	/**
	 * 按列的名称获得列的对象值
	 * @param columnName
	 * @param requiredType
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	Object extractColumn(String columnName, Class requiredType, ResultSet rs) throws SQLException;
	/**
	 * 按列的序号获得对象值
	 * @param i
	 * @param requiredType
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	Object extractColumn(int i, Class requiredType, ResultSet rs) throws SQLException;
}
