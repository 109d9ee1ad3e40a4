/*
 * Builds MySQL paging and date-filter SQL. Paging appends "LIMIT ?,?" and binds the offset, then
 * the row count. Date strings are padded to full dates and become half-open ranges whose upper
 * bound adds one year, month, day or second in SQL. getSqlForDate writes escaped literals, while
 * getPreSqlForDate builds matching placeholder SQL with type and value lists, each using its own
 * changeDate overload.
 */
package org.lorvalix.persistent.jdbc.db.adapter;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lorvalix.persistent.jdbc.core.SqlParameter;

public class MySQLAdapter extends DBAdapter {

	/**
	 * Reports false for every statement, whatever its text.
	 */
	public boolean supportsLimit(String sql) {
		return false;
	}
	
	/**
	 * 将分页的参数放在列表的后面。
	 */
    public List declareLimitParam(List param){
    	// Null yields just the two INTEGER declarations; otherwise the existing entries are copied
    	// into a new list first, leaving the argument unchanged.
    	if(param==null){
    		List newparam=new ArrayList(2);
    		newparam.add(new SqlParameter(Types.INTEGER));
    		newparam.add(new SqlParameter(Types.INTEGER));
    		return newparam;
    	}
    	else{
    		List newparam=new ArrayList(2+param.size());
    		newparam.addAll(param);
    		newparam.add(new SqlParameter(Types.INTEGER));
    		newparam.add(new SqlParameter(Types.INTEGER));
    		return newparam;
    	}
    }
    
    /**
     * MySQL "LIMIT a,b" treats a as the offset, so this fills offset first and maxrows second, in
     * that order. For offset 0 and maxrows 10 with no prior values, the result is {0, 10}.
     */
    public Object[] setLimitParamValue(Object[] value,int offset,int maxrows){
    	if(value==null)
    		return new Object[]{new Integer(offset),new Integer(maxrows)};
    	else{
    		Object[] newvalue=new Object[value.length+2];
			System.arraycopy(value,0,newvalue,0,value.length);
			newvalue[newvalue.length-2]=new Integer(offset);
			newvalue[newvalue.length-1]=new Integer(maxrows);
			return newvalue;
    	}
    }

	/**
	 * MySQL适用的分页是放在SQL后面的。
	 */
	public String getLimitString(String sql) {
		//SQL后面加上?,? 分页的参数
		return new StringBuilder(String.valueOf(sql)).append(" LIMIT ?,?").toString();
	}
	
	/**
	 * 获取MySQL查询日期的sql语句段。
	 */
	public String getSqlForDate(String fieldName, String symbol, Object obj) {
		// Returns an empty string when obj is neither a Date nor a String.
		StringBuffer sb = new StringBuffer();
		if (obj instanceof Date) {
			sb.append(fieldName).append(symbol).append(" '")
					.append(formatDate((Date) obj)).append("' ");
		} else if (obj instanceof String) {
			// l is taken before padding, so the interval unit follows the input's precision:
			// "2020-06" gives l 7 and '2020-06-01', and "=" yields field>='2020-06-01' and
			// field<'2020-06-01' + interval 1 month.
			int l = ((String) obj).length();
			if (l == 4) {
				obj = obj + "-01-01";
			} else if (l == 7) {
				obj = obj + "-01";
			}
			if (symbol.equals("=")) {
				sb.append(fieldName).append(">=").append("'").append(escapeLiteral(obj)).append("' and ");
				sb.append(fieldName).append("<");
				sb.append(changeDate(l, obj));
			} else if (symbol.equals("between")) {
				// Expects "from~to"; without "~" reading objs[1] throws. Both ends are padded by
				// the first part's length, and the upper bound gets one unit added, so its whole
				// period is included.
				String[] objs = ((String) obj).split("~");
				int len = objs[0].length();
				if (len == 4) {
					objs[0] = objs[0] + "-01-01";
					objs[1] = objs[1] + "-01-01";
				} else if (len == 7) {
					objs[0] = objs[0] + "-01";
					objs[1] = objs[1] + "-01";
				}
				sb.append(fieldName).append(" >= ").append(" '").append(escapeLiteral(objs[0]))
						.append("' and ").append(fieldName).append(" < ");
				sb.append(changeDate(len, objs[1]));
			} else if (symbol.equals(">") || symbol.equals("<=")) {
				// Moves the bound past the named period: "> 2020" becomes >= '2020-01-01' +
				// interval 1 year, and "<= 2020" becomes < that point.
				if(symbol.equals(">")) symbol=">=";
				else symbol="<";
				sb.append(fieldName).append(symbol);
				sb.append(changeDate(l, obj));
			} else {
				sb.append(fieldName).append(symbol).append(" '").append(escapeLiteral(obj)).append("' ");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns [sql, types, values], one VARCHAR type and one value per "?" in order.
	 */
	public List getPreSqlForDate(String fieldName, String symbol, Object obj) {
		List list=new ArrayList();
		StringBuffer sb = new StringBuffer();
		List types=new ArrayList();
		List values=new ArrayList();
		if (obj instanceof Date) {
			sb.append(fieldName).append(symbol).append(" ? ");
			types.add(Types.VARCHAR);
			values.add(formatDate((Date) obj));
		} else if (obj instanceof String) {
			int l = ((String) obj).length();
			if (l == 4) {
				obj = obj + "-01-01";
			} else if (l == 7) {
				obj = obj + "-01";
			}
			if (symbol.equals("=")) {
				sb.append(fieldName).append(">=").append(" ? and ");
				sb.append(fieldName).append("<");
				sb.append(changeDate(l));
				// Both placeholders bind the same padded value; only the second gets the interval
				// in SQL.
				types.add(0,Types.VARCHAR);
				types.add(1,Types.VARCHAR);
				values.add(0,obj);
				values.add(1,obj);
			} else if (symbol.equals("between")) {
				String[] objs = ((String) obj).split("~");
				int len = objs[0].length();
				if (len == 4) {
					objs[0] = objs[0] + "-01-01";
					objs[1] = objs[1] + "-01-01";
				} else if (len == 7) {
					objs[0] = objs[0] + "-01";
					objs[1] = objs[1] + "-01";
				}
				sb.append(fieldName).append(" >= ").append(" ? and ")
						.append(fieldName).append(" < ");
				sb.append(changeDate(len));
				types.add(0,Types.VARCHAR);
				types.add(1,Types.VARCHAR);
				values.add(0,objs[0]);
				values.add(1,objs[1]);
			} else if (symbol.equals(">") || symbol.equals("<=")) {
				if(symbol.equals(">")) symbol=">=";
				else symbol="<";
				sb.append(fieldName).append(symbol);
				sb.append(changeDate(l));
				types.add(Types.VARCHAR);
				values.add(obj);
			} else {
				sb.append(fieldName).append(symbol).append(" ? ");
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
	 * Quotes the escaped value and adds one unit picked by the pre-padding length: 4 year, 7
	 * month, 10 day, anything else second.
	 */
	private String changeDate(int dateLength, Object obj) {
		StringBuffer sb = new StringBuffer();
		sb.append("'").append(escapeLiteral(obj)).append("' + interval 1 ");
		if (dateLength == 4) {
			sb.append("year");
		} else if (dateLength == 7) {
			sb.append("month");
		} else if (dateLength == 10) {
			sb.append("day");
		} else {
			sb.append("second");
		}
		return sb.toString();
	}
	
	/**
	 * Doubles each backslash and single quote, so O'Neil is written as O''Neil inside the quotes.
	 */
	private static String escapeLiteral(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Uses the same unit rule but leaves a "?" for the padded value, e.g. " ? + interval 1 day"
	 * for a 10-character input.
	 */
	private String changeDate(int dateLength) {
		StringBuffer sb = new StringBuffer();
		sb.append(" ? + interval 1 ");
		if (dateLength == 4) {
			sb.append("year");
		} else if (dateLength == 7) {
			sb.append("month");
		} else if (dateLength == 10) {
			sb.append("day");
		} else {
			sb.append("second");
		}
		return sb.toString();
	}
}
