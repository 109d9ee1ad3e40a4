/*
 * Turns the current row of a ResultSet into one Java object, and supplies three ready mappers: two
 * build a HashMap from column name to value, one with names upper-cased and one with names as
 * reported, and the third builds an Object array in column order. All three read TIMESTAMP columns
 * with getTimestamp and other columns with getObject, and the two map mappers also turn a Clob
 * value into a String through RowMapperUtil.
 */
package org.lorvalix.persistent.jdbc.core;

import java.io.IOException;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * 包装每一行的数据，主要用于屏蔽数据库之间的差异，
 * 将数据库一个字段映射成java类型。
 * 
 *  
 */
public interface RowMapper {
	
	Object mapRow(ResultSet rs) throws SQLException,IOException;

	/**
	 * 缺省返回typeMap,key为系统的大写字符串
	 */
	public static RowMapper UPPER_COLUMNNAME = new RowMapper(){

		public Object mapRow(ResultSet rs) throws SQLException, IOException {
			Map map = new HashMap();
			ResultSetMetaData metadata = rs.getMetaData();
			int n = metadata.getColumnCount();
			for(int i=1;i<=n;i++){
				// Upper-casing means two columns whose names differ only in case share one key,
				// and the later column overwrites the earlier one.
				String name = metadata.getColumnName(i).toUpperCase();
				Object value;	
				if(metadata.getColumnType(i)==Types.TIMESTAMP){
					value = rs.getTimestamp(i);
				}else{
					value = rs.getObject(i);
				}
				//if the value is clob,read the string content from clob
				if(value instanceof Clob){
					// If reading the Clob stream fails, this value becomes null, because
					// getStringFromClob logs the IOException and returns null.
					value = RowMapperUtil.getStringFromClob((Clob)value);
				}
				map.put(name,value);
			}
			return map;
		}
	};
	/**
	 * 缺省返回typeMap,key为系统原始的字符串
	 */
	public static RowMapper COLUMNNAME = new RowMapper(){

		public Object mapRow(ResultSet rs) throws SQLException, IOException {
			Map map = new HashMap();
			ResultSetMetaData metadata = rs.getMetaData();
			int n = metadata.getColumnCount();
			for(int i=1;i<=n;i++){
				String name = metadata.getColumnName(i);
				Object value;	
				if(metadata.getColumnType(i)==Types.TIMESTAMP){
					value = rs.getTimestamp(i);
				}else{
					value = rs.getObject(i);
				}
				//if the value is clob,read the string content from clob
				if(value instanceof Clob){
					value = RowMapperUtil.getStringFromClob((Clob)value);
				}
				map.put(name,value);
			}
			return map;
		}
	};
	
	/**
	 * 缺省返回Object数组
	 */
	public static RowMapper ARRAY = new RowMapper(){

		public Object mapRow(ResultSet rs) throws SQLException {
			int n = rs.getMetaData().getColumnCount();
			ResultSetMetaData meta = rs.getMetaData();
			Object[] oArray = new Object[n];		
			Object tmp;
			// Unlike the two map mappers, this one leaves Clob values as Clob objects.
			for(int i=1;i<=n;i++){
				if(meta.getColumnType(i)==Types.TIMESTAMP){
					tmp = rs.getTimestamp(i);
				}else{
					tmp = rs.getObject(i);
				}
				// JDBC columns count from 1 and the array from 0, so column 1 lands at index 0.
				oArray[i-1] = tmp;
			}			
			return oArray;
		}
	};
}
