/*
 * Supplies Dameng SQL dialect pieces: paging by wrapping a query in a top clause with two leading
 * placeholders, and turning date filters into to_date comparisons. The limit methods work as a
 * set. getLimitString puts its two placeholders before the inner query's own, so declareLimitParam
 * and setLimitParamValue both insert the paging entries at the front of the caller's parameter
 * list and value array.
 */
package org.lorvalix.persistent.jdbc.db.adapter;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lorvalix.persistent.jdbc.core.SqlParameter;

public class DamengAdapter extends DBAdapter {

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
		// These two placeholders come before every placeholder of the wrapped query, which is why
		// the paging values must be placed first.
		pagingSelect.append("select top ?,? * from( ");
		pagingSelect.append(sql);
		pagingSelect.append(")");
		return pagingSelect.toString();
	}
	
	/**
	 * Declares two INTEGER parameters at positions 0 and 1, then the caller's parameters, matching
	 * the value order built by setLimitParamValue; a null list yields just the two.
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
		newparam.add(new SqlParameter(Types.INTEGER));
		newparam.add(new SqlParameter(Types.INTEGER));
		newparam.addAll(param);
		return newparam;
	}

	/**
	 * Returns offset, then maxrows, then the caller's values; e.g. value {"x"}, offset 20, maxrows
	 * 10 gives {20, 10, "x"}.
	 */
	public Object[] setLimitParamValue(Object[] value, int offset, int maxrows) {
		if(value==null){
			return new Object[]{new Integer(offset),new Integer(maxrows)};
		}
		Object[] newvalue = new Object[value.length + 2];
		newvalue[0] = new Integer(offset);
		newvalue[1] = new Integer(maxrows);
		System.arraycopy(value,0,newvalue,2,value.length);
		return newvalue;
	}
	/**
	 * Builds a date predicate with the value written into the SQL. A Date is compared with a full
	 * timestamp format; a String is a partial date whose length picks the step, and =, between, >
	 * and <= are rewritten as half-open bounds using the next step from changeDate.
	 */
	public String getSqlForDate(String fieldName, String symbol, Object obj) {
		StringBuffer sb = new StringBuffer();
		if (obj instanceof Date) {
			sb.append(fieldName).append(symbol).append(" to_date('")
					.append(formatDate((Date) obj)).append("','")
					.append("yyyy-mm-dd hh24:mi:ss").append("')");
		} else if (obj instanceof String) {
			String format = null;
			// l is taken before the "-01" suffix is added, so a four-character year still selects
			// the one-year step in changeDate.
			int l = ((String) obj).length();
			if (l == 4) {
				obj = obj + "-01";
			}
			// Equality on a partial date becomes a range; e.g. "2020-05" (length 7) gives
			// field>=to_date('2020-05',fmt) and field<DATEADD(MM, 1, to_date('2020-05',fmt)).
			if (symbol.equals("=")) {
				format = getFormat((String) obj);
				sb.append(fieldName).append(">=").append("to_date('").append(
						escapeLiteral(obj)).append("','").append(format).append("') and ");
				sb.append(fieldName).append("<");
				sb.append(changeDate(l));
				sb.append(escapeLiteral(obj)).append("','").append(format).append("'))");
			} else if (symbol.equals("between")) {
				// Input has the form "start~end"; the step comes from the start's length, and the
				// upper bound is one step past the end value so the end's whole unit is included.
				String[] objs = ((String) obj).split("~");
				int len = objs[0].length();
				if (len == 4) {
					objs[0] = objs[0] + "-01";
					objs[1] = objs[1] + "-01";
				}
				format = getFormat(objs[0]);
				sb.append(fieldName).append(">=").append("to_date('").append(
						escapeLiteral(objs[0])).append("','").append(format).append("') and ");
				sb.append(fieldName).append("<");
				sb.append(changeDate(len));
				sb.append(escapeLiteral(objs[1])).append("','").append(format).append("'))");
			} else if (symbol.equals(">") || symbol.equals("<=")) {
				format = getFormat((String) obj);
				// Moving to the next step keeps the meaning for partial dates: field > '2020-05'
				// becomes field >= the start of June, and <= becomes < that same instant.
				if (symbol.equals(">")) {
					symbol = ">=";
				} else {
					symbol = "<";
				}
				sb.append(fieldName).append(" ").append(symbol).append(" ");
				sb.append(changeDate(l));
				sb.append(escapeLiteral(obj)).append("','").append(format).append("'))");
			} else {
				// Any other operator compares the field directly with the parsed value.
				format = getFormat((String) obj);
				sb.append(fieldName).append(symbol).append(" to_date('").append(
						escapeLiteral(obj)).append("','").append(format).append("')");
			}
		}
		return sb.toString();
	}

	private static String escapeLiteral(Object value) {
		// Doubling single quotes keeps the value inside the quoted SQL literal it is spliced into.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Opens a DATEADD expression that adds one unit (chosen by the date length) to a to_date value;
	 * the caller appends the value, the format and the closing brackets.
	 */
	private String changeDate(int dateLength) {
		StringBuffer sb = new StringBuffer();
		if (dateLength == 4) {
			sb.append("DATEADD(YY, 1, to_date('");
		} else if (dateLength == 7) {
			sb.append("DATEADD(MM, 1, to_date('");
		} else if (dateLength == 10) {
			sb.append("DATEADD(DD, 1, to_date('");
		} else {
			sb.append("DATEADD(SS, 1, to_date('");
		}
		return sb.toString();
	}
	

	
	/**
	 * Exercises the same front-insertion copy that setLimitParamValue uses, on a sample string
	 * array.
	 */
	public static void main(String[] args) {
		String[] value=new String[]{"1","2"};
		String[] newvalue = new String[value.length+2];		

		newvalue[0] = "a0";
		newvalue[1] = "a1";
		System.arraycopy(value,0,newvalue,2,value.length);
		System.out.println(newvalue);
	}
}
