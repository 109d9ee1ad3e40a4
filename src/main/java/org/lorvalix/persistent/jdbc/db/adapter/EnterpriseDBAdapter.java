/*
 * Supplies EnterpriseDB SQL dialect pieces: ROWNUM-based paging, and date filters built either
 * with values written into the SQL or with placeholders. getLimitString wraps the query so its two
 * paging placeholders follow the query's own, so declareLimitParam and setLimitParamValue append
 * the paging entries at the end, upper bound first. getSqlForDate and getPreSqlForDate share the
 * same rewriting of partial dates into half-open ranges; each builds its upper bound with its own
 * changeDate overload, one writing the escaped value and one leaving a placeholder.
 */
package org.lorvalix.persistent.jdbc.db.adapter;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lorvalix.next.web.ApplicationContext;
import org.lorvalix.next.web.ApplicationContextHolder;
import org.lorvalix.persistent.jdbc.core.SqlParameter;

/**
 * EnterpriseDB数据库方言，主要实现使用rownum的分页逻辑
 */
public class EnterpriseDBAdapter extends DBAdapter {

	/**
	 * Any non-blank query is treated as pageable; null or whitespace-only text returns false.
	 */
	public boolean supportsLimit(String sql) {
		if((null==sql) || sql.trim().equals(""))
			return false;
		return true;
	}

	public String getLimitString(String sql) {
		if((null==sql)||sql.trim().equals(""))
			return sql;
		
		StringBuffer pagingSelect = new StringBuffer( 100 );
		
		// The useorderby system preference picks the wrapper; with no application context it stays
		// "false".
		String useOrderBy= "false";
		ApplicationContext context=ApplicationContextHolder.getApplicationContext();
		if(context!=null){
			useOrderBy=context.getSystemPreferences().get("useorderby", "false");
		}
		if ("true".equals(useOrderBy)){
			// In this form ROWNUM_ is assigned to every row of the inner result and both bounds
			// are filtered in the outer query.
			pagingSelect.append("SELECT * FROM ( SELECT ROW_.*, ROWNUM ROWNUM_ FROM ( ");
			
			pagingSelect.append(sql);
			pagingSelect.append(" ) ROW_ ) WHERE ROWNUM_ <= ? AND ROWNUM_ > ?");
		}else{
			// In this form the upper bound is applied with ROWNUM inside, so only the first
			// offset+maxrows rows are numbered before the lower bound is applied outside.
			pagingSelect.append("SELECT * FROM ( SELECT ROW_.*, ROWNUM ROWNUM_ FROM ( ");
			
			pagingSelect.append(sql);
			pagingSelect.append(" ) ROW_ WHERE ROWNUM <= ?) WHERE ROWNUM_ > ?");
		}

		return pagingSelect.toString();
	}
	
	/**
	 * Appends two INTEGER parameters after the caller's, matching the trailing placeholders; a
	 * null list yields just the two.
	 */
	public List declareLimitParam(List param) {
		List newparam = null;
		if(param==null){
			newparam = new ArrayList(2);
			newparam.add(new SqlParameter(Types.INTEGER));
			newparam.add(new SqlParameter(Types.INTEGER));
			return newparam;
		}
		newparam = new ArrayList(2 + param.size());
		newparam.addAll(param);
		newparam.add(new SqlParameter(Types.INTEGER));
		newparam.add(new SqlParameter(Types.INTEGER));
		return newparam;
	}

	/**
	 * Values follow the placeholder order, upper bound offset+maxrows then offset; e.g. offset 20,
	 * maxrows 10 appends 30 and 20, selecting rows numbered 21 to 30.
	 */
	public Object[] setLimitParamValue(Object[] value, int offset, int maxrows) {
		if(value==null){	
			return new Object[]{new Integer(offset+maxrows),new Integer(offset)};
		}
		Object[] newvalue = new Object[value.length + 2];
		System.arraycopy(value,0,newvalue,0,value.length);
		newvalue[newvalue.length-2] = new Integer(offset + maxrows);
		newvalue[newvalue.length-1] = new Integer(offset);
		return newvalue;
	}
	/**
	 * Builds a date predicate with the value written into the SQL. A Date uses a full timestamp
	 * format; a String is a partial date whose length picks the step changeDate adds for =,
	 * between, > and <=.
	 */
	public String getSqlForDate(String fieldName, String symbol, Object obj) {
		StringBuffer sb = new StringBuffer();
		if (obj instanceof Date) {
			sb.append(fieldName).append(symbol).append(" to_date('")
					.append(formatDate((Date) obj)).append("','")
					.append("yyyy-mm-dd hh24:mi:ss").append("')");
		} else if (obj instanceof String) {
			String format = null;
			// l is measured before the "-01" suffix, so a four-character year selects the
			// twelve-month step.
			int l = ((String) obj).length();
			if (l == 4) {
				obj = obj + "-01";
			}
			// Equality becomes field>=start and field<next step; e.g. "2020-05-01" (length 10)
			// ends in to_date('2020-05-01',fmt)+1, the following day.
			if (symbol.equals("=")) {
				format = getFormat((String) obj);
				sb.append(fieldName).append(">=").append("to_date('").append(
						escapeLiteral(obj)).append("','").append(format).append("') and ");
				sb.append(fieldName).append("<");
				sb.append(changeDate(l,obj,format));
				
			} else if (symbol.equals("between")) {
				// Input has the form "start~end"; the step comes from the start's length and the
				// upper bound is one step past the end value.
				String[] objs = ((String) obj).split("~");
				int len = objs[0].length();
				if (len == 4) {
					objs[0] = objs[0] + "-01";
					objs[1] = objs[1] + "-01";
				}
				format = getFormat(objs[0]);
				sb.append(fieldName).append(" >= ").append("to_date('").append(
						escapeLiteral(objs[0])).append("','").append(format).append("') and ").append(fieldName).append(" < ");
				sb.append(changeDate(len,objs[1],format));
			} else if (symbol.equals(">")
					|| symbol.equals("<=")) {
				format = getFormat((String) obj);
				// Shifting to the next step keeps the meaning for partial dates: > becomes >= the
				// start of the next unit and <= becomes < it.
				if (symbol.equals(">")) {
					symbol = ">=";
				} else {
					symbol = "<";
				}
				sb.append(fieldName).append(symbol);
				sb.append(changeDate(l,obj,format));
			} else {
				format = getFormat((String) obj);
				sb.append(fieldName).append(symbol).append("to_date('").append(
						escapeLiteral(obj)).append("','").append(format).append("')");
			}
		} 
		return sb.toString();
	}

	private static String escapeLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	
	
	/**
	 * 日期格式sql组装方法，预编译模式，仅组织占位符（?）
	 */
	public List getPreSqlForDate(String fieldName, String symbol, Object obj) {
		// Returns a three-entry list: the SQL text at index 0, a list of Types.VARCHAR codes at
		// index 1 and the bind values at index 2, one per ? in the same order.
		List list = new ArrayList();
		StringBuffer sb = new StringBuffer();
		List types = new ArrayList();
		List values = new ArrayList();
		if (obj instanceof Date) {
			sb.append(fieldName).append(symbol).append(" to_date(?,'")
					.append("yyyy-mm-dd hh24:mi:ss").append("')");
			types.add(Types.VARCHAR);
			values.add(formatDate((Date) obj));
		} else if (obj instanceof String) {
			String format = null;
			int l = ((String) obj).length();
			if (l == 4) {
				obj = obj + "-01";
			}
			if (symbol.equals("=")) {
				format = getFormat((String) obj);
				sb.append(fieldName).append(">=").append("to_date(?,'").append(format).append("') and ");
				sb.append(fieldName).append("<");
				sb.append(changeDate(l,format));
				// Both placeholders, the lower bound and the one inside changeDate, are bound to
				// the same value.
				types.add(0,Types.VARCHAR);
				types.add(1,Types.VARCHAR);
				values.add(0,obj);
				values.add(1,obj);
			} else if (symbol.equals("between")) {
				String[] objs = ((String) obj).split("~");
				int len = objs[0].length();
				if (len == 4) {
					objs[0] = objs[0] + "-01";
					objs[1] = objs[1] + "-01";
				}
				format = getFormat(objs[0]);
				sb.append(fieldName).append(" >= ").append("to_date(?,'").append(format).append("') and ").append(fieldName).append(" < ");
				sb.append(changeDate(len,format));
				types.add(0,Types.VARCHAR);
				types.add(1,Types.VARCHAR);
				// The start fills the lower-bound placeholder and the end fills the one inside the
				// upper bound.
				values.add(0,objs[0]);
				values.add(1,objs[1]);
			} else if (symbol.equals(">")
					|| symbol.equals("<=")) {
				if (symbol.equals(">")) {
					symbol = ">=";
				} else {
					symbol = "<";
				}
				format = getFormat((String) obj);
				sb.append(fieldName).append(symbol);
				sb.append(changeDate(l,format));
				// Only the placeholder inside changeDate is bound here.
				types.add(Types.VARCHAR);
				values.add(obj);
			} else {
				format = getFormat((String) obj);
				sb.append(fieldName).append(symbol).append("to_date(?,'").append(format).append("')");
				types.add(Types.VARCHAR);
				values.add(obj);
			}
		} 
		list.add(0,sb.toString());
		list.add(1,types);
		list.add(2,values);
		return list;
	}

	/**
	 * 通过传入的日期长度拼装日期调整的SQL语句，日期值直接写入SQL
	 */
	private String changeDate(int dateLength,Object obj,String format){
		StringBuffer sb = new StringBuffer();
		String value = escapeLiteral(obj);
		// Year and month steps use add_months with 12 or 1; a full date adds 1 day; anything else
		// adds 1/(24*60*60) of a day, which is one second.
		if (dateLength == 4){
			sb.append("add_months(").append("to_date('").append(value).append("','").append(format).append("')");
			sb.append(",12)");
		}else if (dateLength == 7){
			sb.append("add_months(").append("to_date('").append(value).append("','").append(format).append("')");
			sb.append(",1)");
		}else if (dateLength == 10){
			sb.append("to_date('").append(value).append("','").append(format).append("')+1");
		}else{
			sb.append("to_date('").append(value).append("','").append(format).append("')+1/(24*60*60)");
		}
		return sb.toString();
	}
	/**
	 * 通过传入的日期长度拼装日期调整的SQL语句（类型为String或between时使用，参数填充时使用）
	 */
	private String changeDate(int dateLength,String format){
		StringBuffer sb = new StringBuffer();
		// Same steps as the literal overload, but it leaves one ? inside to_date, so each caller
		// must bind exactly one value for it.
		if (dateLength == 4){
			sb.append("add_months(").append("to_date(?,'").append(format).append("')");
			sb.append(",12)");
		}else if (dateLength == 7){
			sb.append("add_months(").append("to_date(?,'").append(format).append("')");
			sb.append(",1)");
		}else if (dateLength == 10){
			sb.append("to_date(?,'").append(format).append("')+1");
		}else{
			sb.append("to_date(?,'").append(format).append("')+1/(24*60*60)");
		}
		return sb.toString();
	}
}
