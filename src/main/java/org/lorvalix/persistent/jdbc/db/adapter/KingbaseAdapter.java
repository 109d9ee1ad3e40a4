/*
 * Builds paging and date-filter SQL for Kingbase. Paging appends "limit ? offset ?" and binds the
 * row count before the offset. Date filters compare the column against to_date calls whose pattern
 * comes from getFormat. getSqlForDate writes escaped literals into the SQL, while getPreSqlForDate
 * builds the same shapes with placeholders and parallel type and value lists. Both add a one-unit
 * interval cast, chosen by changeDate from the pattern's length, to form half-open ranges.
 */
package org.lorvalix.persistent.jdbc.db.adapter;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lorvalix.persistent.jdbc.core.SqlParameter;

public class KingbaseAdapter extends DBAdapter {
	 
    /** 
     * @see org.lorvalix.persistent.jdbc.db.adapter.DBAdapter#supportsLimit(java.lang.String) 
     */  
	public boolean supportsLimit(String sql) {
		// Paging is offered only for non-blank text; null or whitespace-only SQL reports false.
		if(sql==null || sql.trim().equals(""))
			return false;
        return true;
    }
	
    /** 
     * @see org.lorvalix.persistent.jdbc.db.adapter.DBAdapter#getLimitString(java.lang.String) 
     */  
	public String getLimitString(String sql) {
        // Null or blank SQL is returned as is, matching supportsLimit's false for the same input.
        if(sql==null || sql.trim().equals(""))
			return sql;
        StringBuffer pagingSelect = new StringBuffer(100);
        pagingSelect.append(sql);
        pagingSelect.append(" limit ? offset ?");
        return pagingSelect.toString();
    }
	
    /** 
     * @see org.lorvalix.persistent.jdbc.db.adapter.DBAdapter#declareLimitParam(java.util.List) 
     */  
	public List declareLimitParam(List param) {
    	// Copies existing parameters into a new list and appends two INTEGER declarations for the
    	// limit and offset placeholders; null yields only the two.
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
     * @see org.lorvalix.persistent.jdbc.db.adapter.DBAdapter#setLimitParamValue(java.lang.Object[], int, int) 
     */  
	public Object[] setLimitParamValue(Object[] value, int offset,
			int maxrows) {
    	// Order is maxrows then offset, matching "limit ? offset ?": offset 20 and maxrows 10 with
    	// no prior values give {10, 20}.
    	if(value==null)
    		return new Object[]{new Integer(maxrows),new Integer(offset)};
    	else{
    		Object[] newvalue=new Object[value.length+2];
			System.arraycopy(value,0,newvalue,0,value.length);
			newvalue[newvalue.length-2]=new Integer(maxrows);
			newvalue[newvalue.length-1]=new Integer(offset);
			return newvalue;
    	}
    }
	
	public String getSqlForDate(String fieldName, String symbol, Object obj) {
		StringBuffer sb = new StringBuffer();
		// The Date is turned into text by formatDate and parsed back by to_date with the fixed
		// pattern written here.
		if (obj instanceof Date) {
			sb.append(fieldName).append(symbol).append(" to_date('")
					.append(formatDate((Date) obj)).append("','")
					.append("yyyy-mm-dd hh24:mi:ss").append("')");
		} else if (obj instanceof String) {
			// The string is not padded; the interval unit comes from the pattern's length, so a
			// 4-character pattern gives field>=to_date('v','fmt') and
			// field<to_date('v','fmt')+cast('1' as INTERVAL YEAR).
			if (symbol.equals("=")) {
				String format = getFormat((String)obj);
				sb.append(fieldName).append(">=").append("to_date('").append(escapeLiteral(obj)).append("','").append(format)
						.append("') and ");
				sb.append(fieldName).append("<").append("to_date('").append(escapeLiteral(obj)).append("','").append(format)
						.append("')");
				sb.append(changeDate(format.length()));
			} else if (symbol.equals("between")) {
				// Expects "from~to"; the pattern comes from the first part only and is applied to
				// both, and the interval goes on the upper bound.
				String[] objs = ((String) obj).split("~");
				String format = getFormat(objs[0]);
				sb.append(fieldName).append(">=").append("to_date('").append(escapeLiteral(objs[0])).append("','").append(format)
						.append("') and ");
				sb.append(fieldName).append("<").append("to_date('").append(escapeLiteral(objs[1])).append("','").append(format)
						.append("')");
				sb.append(changeDate(format.length()));
			} else if (symbol.equals(">") || symbol.equals("<=")) {
				// ">" becomes >= and "<=" becomes <, each against the value plus one unit, so the
				// named period is left out of ">" and kept in "<=".
				if(symbol.equals(">")) symbol=">=";
				else symbol="<";
				String format = getFormat((String)obj);
				sb.append(fieldName).append(symbol).append("to_date('").append(escapeLiteral(obj)).append("','").append(format).append("')");
				sb.append(changeDate(format.length()));
			} else {
				String format = getFormat((String)obj);
				sb.append(fieldName).append(symbol).append("to_date('").append(escapeLiteral(obj)).append("','").append(format).append("')");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns [sql, types, values], one VARCHAR type and one value per "?" in order; any other obj
	 * type gives an empty fragment and empty lists.
	 */
	public List getPreSqlForDate(String fieldName, String symbol, Object obj) {
		List list=new ArrayList();
		StringBuffer sb = new StringBuffer();
		List types=new ArrayList();
		List values=new ArrayList();
		if (obj instanceof Date) {
			sb.append(fieldName).append(symbol).append(" to_date(?,'")
					.append("yyyy-mm-dd hh24:mi:ss").append("')");
			types.add(Types.VARCHAR);
			values.add(formatDate((Date) obj));
		} else if (obj instanceof String) {
			if (symbol.equals("=")) {
				String format = getFormat((String)obj);
				sb.append(fieldName).append(">=").append("to_date(?,'").append(format)
						.append("') and ");
				sb.append(fieldName).append("<").append("to_date(?,'").append(format)
						.append("')");
				sb.append(changeDate(format.length()));
				// Both placeholders receive the same string; only the second gets the interval in
				// SQL.
				types.add(0,Types.VARCHAR);
				types.add(1,Types.VARCHAR);
				values.add(0,obj);
				values.add(1,obj);
			} else if (symbol.equals("between")) {
				String[] objs = ((String) obj).split("~");
				String format = getFormat(objs[0]);
				sb.append(fieldName).append(">=").append("to_date(?,'").append(format)
						.append("') and ");
				sb.append(fieldName).append("<").append("to_date(?,'").append(format)
						.append("')");
				sb.append(changeDate(format.length()));
				types.add(0,Types.VARCHAR);
				types.add(1,Types.VARCHAR);
				values.add(0,objs[0]);
				values.add(1,objs[1]);
			} else if (symbol.equals(">") || symbol.equals("<=")) {
				if(symbol.equals(">")) symbol=">=";
				else symbol="<";
				String format = getFormat((String)obj);
				sb.append(fieldName).append(symbol).append("to_date(?,'").append(format).append("')");
				sb.append(changeDate(format.length()));
				types.add(Types.VARCHAR);
				values.add(obj);
			} else {
				String format = getFormat((String)obj);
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
	 * Doubles each backslash and single quote, so O'Neil is written as O''Neil inside the quotes.
	 */
	private static String escapeLiteral(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Pattern length 4 adds a year, 7 a month, 10 a day, and any other length a second.
	 */
	private String changeDate(int dateLength) {
		if (dateLength == 4) {
			return "+cast('1' as INTERVAL YEAR)";
		} else if (dateLength == 7) {
			return "+cast('1' as INTERVAL MONTH)";
		} else if (dateLength == 10) {
			return "+cast('1' as INTERVAL DAY)";
		} else {
			return "+cast('1' as INTERVAL SECOND)";
		}
	}
}
