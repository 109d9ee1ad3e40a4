/*
 * Builds WHERE fragments for the Shentong database that compare a date column through to_date,
 * using the format pattern from getFormat. The value is either inlined as a quoted literal or
 * replaced by ? placeholders. For a partial String value, equality and the > and <= operators
 * become half-open ranges. The upper end of each range is the start of the next year, month, day
 * or second, built by the changeDate overloads. The two public methods follow the same branches,
 * and the prepared one returns the SQL, its JDBC types and its bind values in placeholder order.
 */
package org.lorvalix.persistent.jdbc.db.adapter;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShentongAdapter extends DBAdapter{
	
	/**
	 * 获取周期条件的sql
	 */
	@Override
	public String getSqlForDate(String fieldName, String symbol, Object obj) {
		StringBuffer sb = new StringBuffer();
		if(obj instanceof Date){
			// A Date is formatted and parsed back with a fixed full timestamp pattern, so the
			// symbol applies with second precision.
			sb.append(fieldName).append(symbol).append(" to_date('")
				.append(formatDate((Date)obj))
				.append("','").append("yyyy-mm-dd hh24:mi:ss").append("')");
		}else if(obj instanceof String){
			// l keeps the original length even after padding, so changeDate still sees 4 for a
			// year-only value and adds twelve months.
			int l=((String) obj).length();

			if(l==4){
				// A year-only value gets "-01" so it parses as a month; for example, "YYYY"
				// becomes "YYYY-01".
				obj=obj+"-01";
			}
			// Equality on a partial value becomes a range: "= YYYY-MM" gives field >= the start of
			// that month and field < add_months(start,1), covering the whole month.
			if(symbol.equals("=")){
				String format=getFormat((String)obj);
				sb.append(fieldName).append(">=")
				.append("to_date('").append(escapeLiteral(String.valueOf(obj))).append("','").append(format).append("')")
				.append(" and ");
				sb.append(fieldName).append("<");
				sb.append(changeDate(l,obj,format));
			}else if(symbol.equals("between")){
				// The bounds are separated by "~". The first bound's length decides the padding,
				// format and step for both bounds. The upper end excludes the start of the unit
				// after the end bound, so the whole unit of the end bound is included.
				String[] objs= ((String)obj).split("~");
				int len=objs[0].length();
				if(len==4){
					objs[0]+="-01";
					objs[1]+="-01";
				}
				String format=getFormat(objs[0]);
				sb.append(fieldName).append(" >= ").append("to_date('")
				.append(escapeLiteral(objs[0])).append("','").append(format).append("')").append(" and ")
				.append(fieldName).append(" < ");
				sb.append(changeDate(len, objs[1], format));
			}else if(symbol.equals(">")||symbol.equals("<=")){
				// Both operators move to the start of the next unit: "> YYYY-MM-DD" becomes ">=
				// next day", and "<= YYYY-MM-DD" becomes "< next day", so the whole given day
				// counts as not after, or as up to, the value.
				if(symbol.equals(">")){
					symbol=">=";
				}else{
					symbol="<";
				}
				String format=getFormat((String)obj);
				sb.append(fieldName).append(symbol);
				sb.append(changeDate(l,obj,format));
			}else{
				// Other operators such as "<" or ">=" compare against the start of the value's
				// unit unchanged.
				String format=getFormat((String)obj);
				sb.append(fieldName).append(symbol).append("to_date('")
					.append(escapeLiteral(String.valueOf(obj)))
					.append("','").append(format).append("')");
			}
		}
		return sb.toString();
	}

	
	/**
	 * 获取周期条件的sql
	 */
	@Override
	public List getPreSqlForDate(String fieldName, String symbol, Object obj) {
		List list = new ArrayList();
		StringBuffer sb = new StringBuffer();
		List types = new ArrayList();
		List values = new ArrayList();
		if(obj instanceof Date){
			sb.append(fieldName).append(symbol).append(" to_date(?,'")
				.append("yyyy-mm-dd hh24:mi:ss").append("')");
			types.add(Types.VARCHAR);
			values.add(formatDate((Date)obj));
		}else if(obj instanceof String){
			int l=((String) obj).length();

			if(l==4){
				obj=obj+"-01";
			}
			if(symbol.equals("=")){
				String format=getFormat((String)obj);
				sb.append(fieldName).append(">=")
				.append("to_date(?,'").append(format).append("')")
				.append(" and ");
				sb.append(fieldName).append("<");
				sb.append(changeDate(l,format));
				
				types.add(0, Types.VARCHAR);
				types.add(1, Types.VARCHAR);
				
				// Both placeholders take the same value: one for the lower bound, one inside
				// changeDate's expression.
				values.add(0, obj);
				values.add(1, obj);
			}else if(symbol.equals("between")){
				String[] objs= ((String)obj).split("~");
				int len=objs[0].length();
				if(len==4){
					objs[0]+="-01";
					objs[1]+="-01";
				}
				String format=getFormat(objs[0]);
				sb.append(fieldName).append(" >= ").append("to_date(?,'")
				.append(format).append("') and ")
				.append(fieldName).append(" < ");
				sb.append(changeDate(len, format));
				
				types.add(0, Types.VARCHAR);
				types.add(1, Types.VARCHAR);
				
				values.add(0, objs[0]);
				values.add(1, objs[1]);
				
			}else if(symbol.equals(">")||symbol.equals("<=")){
				if(symbol.equals(">")){
					symbol=">=";
				}else{
					symbol="<";
				}
				String format=getFormat((String)obj);
				sb.append(fieldName).append(symbol);
				// The only ? here is the one inside changeDate's expression, so a single value is
				// bound.
				sb.append(changeDate(l,format));
				
				types.add(Types.VARCHAR);
				
				values.add(obj);
				
			}else{
				String format=getFormat((String)obj);
				sb.append(fieldName).append(symbol).append("to_date(?,'")
					.append(format)
					.append("')");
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
	 * The step depends on the original length: 4 adds 12 months, 7 adds one month, 10 adds one
	 * day, and any other length adds 1/(24*60*60) of a day, which is one second in day arithmetic.
	 */
	private String changeDate(int dateLength,Object obj,String format){
		obj=escapeLiteral(String.valueOf(obj));
		StringBuffer sb=new StringBuffer();
		if(dateLength==4){
			sb.append("add_months(")
			.append("to_date('").append(obj).append("','").append(format).append("')");
			sb.append(",12)");
		}else if(dateLength==7){
			sb.append("add_months(")
			.append("to_date('").append(obj).append("','").append(format).append("')");
			sb.append(",1)");
		}else if(dateLength==10){
			sb.append("to_date('").append(obj).append("','").append(format).append("')+1");
		}else{
			sb.append("to_date('").append(obj).append("','").append(format).append("')+1/(24*60*60)");
		}
		return sb.toString();
	}
	
	/**
	 * Applies the same steps as the literal overload but leaves a ? for the caller to bind.
	 */
	private String changeDate(int dateLength,String format){
		StringBuffer sb=new StringBuffer();
		if(dateLength==4){
			sb.append("add_months(")
			.append("to_date(?,'").append(format).append("')");
			sb.append(",12)");
		}else if(dateLength==7){
			sb.append("add_months(")
			.append("to_date(?,'").append(format).append("')");
			sb.append(",1)");
		}else if(dateLength==10){
			sb.append("to_date(?,'").append(format).append("')+1");
		}else{
			sb.append("to_date(?,'").append(format).append("')+1/(24*60*60)");
		}
		return sb.toString();
	}

	/**
	 * Doubles single quotes so the value stays inside its quoted literal.
	 */
	private static String escapeLiteral(String value){
		return value.replace("'", "''");
	}
}
