/*
 * Builds Oracle-specific SQL for a DBAdapter: it wraps queries in ROWNUM paging, supplies the two
 * matching INTEGER placeholders and their values, and turns date conditions into to_date range
 * predicates. The three paging methods must be used together. getLimitString emits the upper-bound
 * placeholder before the lower-bound one, and declareLimitParam and setLimitParamValue append
 * their entries in that same order, after the caller's own parameters. For dates, getSqlForDate
 * inlines quoted literals, while getPreSqlForDate returns the same shape of SQL with ?
 * placeholders plus the types and values to bind. Both widen a partial date into a half-open range
 * through the private changeDate helpers.
 */
package org.lorvalix.persistent.jdbc.db.adapter;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.lorvalix.next.web.ApplicationContext;
import org.lorvalix.next.web.ApplicationContextHolder;
import org.lorvalix.persistent.jdbc.core.SqlParameter;

public class OracleAdapter extends DBAdapter{
	
   /**
	* 是否支持分页
	*/
	public boolean supportsLimit(String sql) {
		// Paging is offered for any SQL that is not null and not blank; the text itself is not
		// inspected.
		if(sql != null && !sql.trim().equals(""))
			return true;
		return false;
	}
	
	/**
	 * 得到oracle分页语句
	 */
	public String getLimitString(String sql) {
		if(sql != null && !sql.trim().equals("")){
		  StringBuffer pagingSelect = new StringBuffer(100);
		  
		  String useOrderBy = "false";
		  // The "useorderby" system preference picks the wrapper; with no context or no
		  // preferences it stays "false".
		  ApplicationContext context = ApplicationContextHolder.getApplicationContext();
	      if(context != null && context.getSystemPreferences() != null)
	    	 useOrderBy = context.getSystemPreferences().get("useorderby", "false");
	      
	       if("true".equals(useOrderBy)){
	    	 // Numbers every row of the inner query in the middle layer and applies both bounds in
	    	 // the outer layer.
	    	 pagingSelect.append("SELECT * FROM ( SELECT ROW_.*, ROWNUM ROWNUM_ FROM ( ");
		     pagingSelect.append(sql);
		     pagingSelect.append(" ) ROW_ ) WHERE ROWNUM_ <= ? AND ROWNUM_ > ?");
	      }else{
	    	 // Here ROWNUM <= ? cuts the inner result at the upper bound before the outer layer
	    	 // drops rows up to the offset. In both variants the upper bound is the first added
	    	 // placeholder.
	    	 pagingSelect.append("SELECT * FROM ( SELECT ROW_.*, ROWNUM ROWNUM_ FROM ( ");
	 		 pagingSelect.append(sql);
	 		 pagingSelect.append(" ) ROW_ WHERE ROWNUM <= ?) WHERE ROWNUM_ > ?");
	      }
		  return pagingSelect.toString();
		}
		// Null or blank input comes back unchanged, with no paging placeholders added.
		return sql;
	}

	/**
	 * 声明占位符  
	 */
	@SuppressWarnings("unchecked")
	public List declareLimitParam(List param){
		// The two INTEGER declarations always go last, matching the two trailing placeholders of
		// getLimitString; a null list yields only these two.
		if(param == null){
			List newparam = new ArrayList(2);
	    	newparam.add(new SqlParameter(Types.INTEGER));
	    	newparam.add(new SqlParameter(Types.INTEGER));
			return newparam;
		}
		
		List newparam = new ArrayList(2 + param.size());
		
		newparam.addAll(param);
    	newparam.add(new SqlParameter(Types.INTEGER));
    	newparam.add(new SqlParameter(Types.INTEGER));
		
		return newparam;
	}
	 
	/**
	 * 设置占位符
	 */
	public Object[] setLimitParamValue(Object[] value, int offset, int maxrows){
		if(value == null){
			// Upper bound first, then offset, in placeholder order: offset 20 and maxrows 10 give
			// {30, 20}, which selects rows 21 to 30.
			return new Object[]{new Integer(offset + maxrows), new Integer(offset)};
		}
		
		// Caller values keep their positions, so the paging values follow every placeholder of the
		// original query.
		Object[] newvalue = new Object[value.length + 2];
		System.arraycopy(value, 0, newvalue, 0, value.length);
		newvalue[newvalue.length - 2] = new Integer(offset + maxrows);
		newvalue[newvalue.length - 1] = new Integer(offset);
				
		return newvalue;
	}
	
	public String getSqlForDate(String fieldName, String symbol, Object obj) {
	StringBuffer sb = new StringBuffer();
	if (obj instanceof java.util.Date) {
		// Assumes formatDate renders text in the yyyy-mm-dd hh24:mi:ss layout named in the same
		// to_date call.
		sb.append(fieldName).append(symbol).append(" to_date('").append(
				formatDate((java.util.Date) obj)).append("','").append(
				"yyyy-mm-dd hh24:mi:ss").append("')");
	} else if (obj instanceof String) {
		// The original length l is kept after a year is padded, so changeDate still treats "2003"
		// (now "2003-01") as a year and adds 12 months.
		int l = ((String) obj).length();
		if (l == 4) {
			obj = obj + "-01";
		}
		// Equality becomes a half-open range over the whole period: "2003-03-26" gives field >=
		// that day and field < that day + 1.
		if (symbol.equals("=")) {
			String format = getFormat((String) obj);
			sb.append(fieldName).append(">=").append("to_date('").append(
					quoteLiteral(obj)).append("','").append(format).append("') and ");
			sb.append(fieldName).append("<");
			sb.append(changeDate(l, obj, format));
		} else if (symbol.equals("between")) {
			// The upper end comes from objs[1], but its step is chosen by the length of objs[0].
			// "2003~2005" gives >= 2003-01 and < add_months(2005-01, 12), so all of 2005 is
			// included.
			String[] objs = ((String) obj).split("~");
			int len = objs[0].length();
			if (len == 4) {
				objs[0] = objs[0] + "-01";
				objs[1] = objs[1] + "-01";
			}
			String format = getFormat(objs[0]);
			sb.append(fieldName).append(" >= ").append("to_date('").append(
					quoteLiteral(objs[0])).append("','").append(format).append(
					"') and ").append(fieldName).append(" < ");
			sb.append(changeDate(len, objs[1], format));
		} else if (symbol.equals(">") || symbol.equals("<=")) {
			// Both operators are rewritten against the start of the next period: "> 2003" becomes
			// >= 2004-01 and "<= 2003-03" becomes < add_months(2003-03, 1).
			if (symbol.equals(">")) {
				symbol = ">=";
			} else {
				symbol = "<";
			}
			String format = getFormat((String) obj);
			sb.append(fieldName).append(symbol);
			sb.append(changeDate(l, obj, format));
		} else {
			// Any other operator compares directly with the parsed value, with no widening to a
			// range.
			String format = getFormat((String) obj);
			sb.append(fieldName).append(symbol).append("to_date('").append(
					quoteLiteral(obj)).append("','").append(format).append("')");
		}
	}
	return sb.toString();
  }

	@Override
	public List getPreSqlForDate(String fieldName, String symbol, Object obj) {
		
		// Returns a three-item list: the SQL text, then the JDBC types, then the values, with each
		// list in placeholder order.
		List list = new ArrayList();
		StringBuffer sb = new StringBuffer();
		List types = new ArrayList();
		List values = new ArrayList();
		if (obj instanceof java.util.Date) {
			sb.append(fieldName).append(symbol).append(" to_date(?,'").append("yyyy-mm-dd hh24:mi:ss").append("')");
			types.add(Types.VARCHAR);
			values.add(formatDate((java.util.Date) obj));
		} else if (obj instanceof String) {
		    int l = ((String) obj).length();
		    if (l == 4) {
			obj = obj + "-01";
		    }
		    if (symbol.equals("=")) {
			String format = getFormat((String) obj);
			sb.append(fieldName).append(">=").append("to_date(?,'").append(format).append("') and ");
			sb.append(fieldName).append("<");
			sb.append(changeDate(l, format));
			// The SQL has two placeholders, one for the lower bound and one inside changeDate, and
			// both are fed the same padded value.
			types.add(0, Types.VARCHAR);
			types.add(1, Types.VARCHAR);
			values.add(0, obj);
			values.add(1, obj);
		    } else if (symbol.equals("between")) {
			String[] objs = ((String) obj).split("~");
			int len = objs[0].length();
			if (len == 4) {
			    objs[0] = objs[0] + "-01";
			    objs[1] = objs[1] + "-01";
			}
			String format = getFormat(objs[0]);
			sb.append(fieldName).append(" >= ").append("to_date(?,'").append(format).append("') and ").append(fieldName).append(" < ");
			sb.append(changeDate(len, format));
			types.add(0, Types.VARCHAR);
			types.add(1, Types.VARCHAR);
			values.add(0, objs[0]);
			values.add(1, objs[1]);
		    } else if (symbol.equals(">") || symbol.equals("<=")) {
			if (symbol.equals(">")) {
			    symbol = ">=";
			} else {
			    symbol = "<";
			}
			String format = getFormat((String) obj);
			sb.append(fieldName).append(symbol);
			sb.append(changeDate(l, format));
			// Only one placeholder appears here, inside changeDate, so exactly one value is bound.
			types.add(Types.VARCHAR);
			values.add(obj);
		    } else {
			String format = getFormat((String) obj);
			sb.append(fieldName).append(symbol).append("to_date(?,'").append(format).append("')");
			types.add(Types.VARCHAR);
			values.add(obj);
		    }
		}
		
		list.add(0, sb.toString());
		list.add(1, types);
		list.add(2, values);	
		return list;
	}
	
    /**  
     *  
     * @param b 长度
     * @param format 格式
     */
    private String changeDate(int b,String format) {
	    // Does the same period arithmetic as the literal overload, but with a single ? in place of
	    // the value; any length other than 4, 7 or 10 steps by one second.
	    StringBuffer sb  = new StringBuffer();	
		if (b == 4) {//yyyy
		    sb.append("add_months(").append("to_date(?,'").append(format).append("')");
		    sb.append(",12)");
		} else if (b == 7) {//yyyy-mm
		    sb.append("add_months(").append("to_date(?,'").append(format).append("')");
		    sb.append(",1)");
		} else if (b == 10) {//yyyy-mm-dd
		    sb.append("to_date(?,'").append(format).append("')+1");
		} else {//yyyy-mm-dd hh24:mi:ss 
		    sb.append("to_date(?,'").append(format).append("')");
		    // In Oracle date arithmetic, 1/(24*60*60) of a day is one second.
		    sb.append("+1/(24*60*60)");
		}
		
		return sb.toString();
    }

	private String changeDate(int b, Object obj, String format) {
		StringBuffer sb  = new StringBuffer();	
		if (b == 4) {//yyyy
		    sb.append("add_months(").append("to_date('").append(quoteLiteral(obj)).append("','").append(format).append("')");
		    sb.append(",12)");
		} else if (b == 7) {//yyyy-mm
		    sb.append("add_months(").append("to_date('").append(quoteLiteral(obj)).append("','").append(format).append("')");
		    sb.append(",1)");
		} else if (b == 10) {//yyyy-mm-dd
		    sb.append("to_date('").append(quoteLiteral(obj)).append("','").append(format).append("')+1");
		} else {//yyyy-mm-dd hh24:mi:ss 
		    sb.append("to_date('").append(quoteLiteral(obj)).append("','").append(format).append("')");
		    sb.append("+1/(24*60*60)");
		}
		return sb.toString();
	}

	private static String quoteLiteral(Object value) {
		// Doubling single quotes keeps the value inside one SQL string literal; String.valueOf
		// turns null into the text "null".
		return String.valueOf(value).replace("'", "''");
	}
}
