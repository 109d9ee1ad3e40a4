/*
 * Runs a SQL query and turns each row into a Record keyed by the column name in upper case. Clob
 * values are stored as strings, and Blob and stream values are left out. The queryDataSet
 * overloads collect those records into a DataSet, either all of them or one page with the total
 * count. The ParameterSet forms choose paging only when the set has a positive limit and a start
 * of zero or more.
 */
package org.lorvalix.next.dao;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.persistent.jdbc.core.RowMapperUtil;
import org.lorvalix.persistent.jdbc.object.SqlQuery;
import org.lorvalix.persistent.util.Page;
import org.lorvalix.persistent.util.RowSelection;

/**
 * 用于查询的辅助类
 * 
 * 
 */
public class RecordQuery extends SqlQuery {
	public RecordQuery(DataSource ds, String sql){
		super(ds, sql);
	}
	
	/**
	 * Timestamp columns are read with getTimestamp so the time part is kept. Clobs are read into
	 * strings. Blob or InputStream values get no entry in the record.
	 */
	@Override
	protected Object mapRow(ResultSet rs, int rowNum, Object[] parameters, Map context)
			throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		Record record = new Record();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			String name = meta.getColumnName(i).toUpperCase();
			Object tmp;
			if (meta.getColumnType(i) == Types.TIMESTAMP ) {
				tmp = rs.getTimestamp(i);
			}else {
				tmp = rs.getObject(i);
			}
			if (tmp instanceof Clob) {
				tmp = RowMapperUtil.getStringFromClob((Clob)tmp);
			}
			if (tmp instanceof Blob || tmp instanceof InputStream) {
				continue;//blob字段及流不放入记录
			}
			record.set(name, tmp); 
		}
		return record;
	}
	
	/**
	 * 查询所有的记录
	 * @param 是否要反射查询记录对应的字段定义信息
	 * @return 查询到的记录
	 */
	public DataSet queryDataSet(Object[] args, boolean reflectField) {
		DataSet set = new DataSet();
		Map context = new HashMap();
		// When reflectField is set, the DataSet is put into the execution context under the key
		// set; otherwise the context stays empty.
		if(reflectField) {
			context.put("set", set);
		}
		List list= this.execute(args, context);
		set.getRecordSet().addAll(list);
		return set;
	}
	
	/**
	 * 分页查询
	 * @param start
	 * @param limit
	 * @param 是否要反射查询记录对应的字段定义信息
	 * @return 查询到的记录
	 */
	public DataSet queryDataSet(Object[] args, int start, int limit, boolean reflectField) {
		DataSet set = new DataSet();
		Map context = new HashMap();
		if(reflectField) {
			context.put("set", set);
		}
		// start and limit go into a RowSelection. The page gives both the rows and the total count
		// stored on the set.
		RowSelection selection = new RowSelection(start, limit);
		Page page = this.executePage(selection, args, context);
		set.getRecordSet().addAll(page.getDatas());
		set.setTotalCount(page.getCount());
		return set;
	}
	
	/**
	 * 常用查询
	 * @param set
	 * @return 查询到的记录
	 */
	public DataSet queryDataSet(ParameterSet set) {
		// Paging needs limit > 0 and start >= 0. The needTotal flag is copied to this query and
		// then removed from the caller's set.
		if(set != null && set.getPageLimit() > 0 && set.getPageStart() >= 0) {
			//分页处理
			setNeedTotal(set.getNeedTotal());
			set.remove("needTotal");
			return queryDataSet(null, set.getPageStart(), set.getPageLimit(), false);
		}else {
			return queryDataSet(null, false);
		}
	}
	
	/**
	 * 预编译方式的查询
	 * @param set
	 * @param values 传递给预编译语句的参数
	 * @return 查询到的记录
	 */
	public DataSet queryDataSet(ParameterSet set, Object[] values) {
		// Same paging rule as the one-argument form, with values bound to the query's
		// placeholders.
		if(set != null && set.getPageLimit() > 0 && set.getPageStart() >= 0) {
			//分页处理
			setNeedTotal(set.getNeedTotal());
			set.remove("needTotal");
			return queryDataSet(values, set.getPageStart(), set.getPageLimit(), false);
		}else {
			return queryDataSet(values, false);
		}
	}
}
