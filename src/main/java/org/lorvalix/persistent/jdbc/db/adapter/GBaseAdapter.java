/*
 * Builds paging and date-filter SQL for GBase the same way the MySQL adapter does. Paging appends
 * "LIMIT ?,?" and binds the offset, then the row count. A date string is padded to a full date and
 * turned into a half-open range whose upper bound adds one year, month, day or second in SQL.
 * getSqlForDate writes escaped literals into the SQL, while getPreSqlForDate builds the same
 * shapes with placeholders plus matching type and value lists.
 */
package org.lorvalix.persistent.jdbc.db.adapter;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lorvalix.persistent.jdbc.core.SqlParameter;

public class GBaseAdapter extends DBAdapter {
	
	/**
	 * Reports false for every statement, whatever its text.
	 */
	public boolean supportsLimit(String sql) {
		return false;
	}
	

    /**
     * Copies any existing parameters into a new list and appends two INTEGER declarations for the
     * paging placeholders, leaving the argument unchanged; null yields just the two.
     */
    public List declareLimitParam(List param){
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
     * Values go offset first, then maxrows, matching the "?,?" placeholders in order. For offset
     * 20 and maxrows 10 with one prior value, the result is {v, 20, 10}.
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
	 * Appends the paging placeholders at the end; their order must match setLimitParamValue.
	 */
	public String getLimitString(String sql) {
		return new StringBuilder(String.valueOf(sql)).append(" LIMIT ?,?").toString();
	}
	
	public String getSqlForDate(String fieldName, String symbol, Object obj) {
		StringBuffer sb = new StringBuffer();
		if (obj instanceof Date) {
			sb.append(fieldName).append(symbol).append(" '")
					.append(formatDate((Date) obj)).append("' ");
		} else if (obj instanceof String) {
			// l is taken before padding, so the interval unit follows the input's precision:
			// "2020" gives l 4, becomes '2020-01-01', and "=" yields field>='2020-01-01' and
			// field<'2020-01-01' + interval 1 year.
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
				// Expects "from~to"; without "~" objs has one element and objs[1] throws. Both
				// ends are padded by the first part's length, so "2020-01~2020-03" runs from
				// '2020-01-01' to before '2020-03-01' + interval 1 month, covering March.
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
				// interval 1 year, and "<= 2020" becomes < that point, so all of 2020 counts.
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
	 * Returns [sql, types, values], with one VARCHAR type and one value per "?" in order; any
	 * other obj type gives an empty fragment and empty lists.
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
				// Both placeholders bind the same padded value; only the second has the interval
				// added in SQL.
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
	 * Picks the unit by the same length rule but leaves a "?" for the padded value, e.g. " ? +
	 * interval 1 day" for a 10-character input.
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
