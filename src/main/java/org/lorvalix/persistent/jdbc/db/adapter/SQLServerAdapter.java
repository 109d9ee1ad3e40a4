/*
 * Builds SQL Server WHERE fragments that compare a date column with a value by testing a DATEDIFF
 * result against zero. The value is either inlined as a quoted literal or replaced by ?
 * placeholders. A Date value is compared to the second. A String value picks the DATEDIFF unit
 * from its length (4 year, 7 month, 10 day, 19 second) and is padded to a full date first.
 * getSqlForDate returns ready SQL text, while getPreSqlForDate returns the text together with its
 * JDBC types and bind values, in placeholder order.
 */
package org.lorvalix.persistent.jdbc.db.adapter;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.jdbc.Messages;

public class SQLServerAdapter extends DBAdapter {
	
	/**
	 * 获取周期条件的sql
	 */
	@Override
	public String getSqlForDate(String fieldName, String symbol, Object obj){
		StringBuffer sb = new StringBuffer();
		if(obj instanceof Date){
			// DATEDIFF(second, literal, field) counts seconds from the literal to the field, so ">
			// 0" holds when the field is later than the value; the symbol therefore reads as field
			// compared with value.
			sb.append(" DATEDIFF(second,'")
			.append(formatDate((Date)obj))
			.append("',")
			.append(fieldName)
			.append(")")
			.append(symbol)
			.append("0");
		}else if(obj instanceof String){
			// "between" expects two bounds joined by "~"; the unit is chosen from the first
			// bound's length only, and both bounds get the same padding.
			if(symbol.equals("between")){
				String[] objs= ((String)obj).split("~");
				String flagName= null;
				if(objs[0].length()==4){
					// Padding makes a year-only bound a valid date; because DATEDIFF counts unit
					// boundaries crossed, comparing in years ignores the added month and day.
					objs[0] = objs[0]+"-01-01";
					objs[1] = objs[1]+"-01-01";
					flagName="year";
				}else if(objs[0].length()==7){
					objs[0] = objs[0]+"-01";
					objs[1] = objs[1]+"-01";
					flagName="month";
				}else if(objs[0].length()==10){
					flagName="day";
				}else if(objs[0].length()==19){
					flagName="second";
				}else{
					//否则认为格式不合法，抛出异常
					throw new SystemException(Messages.getClientBundle().
							getLocaleMsg("FRAMEWORK.JDBC.142", "日期格式不合法"));
				}
				// Both bounds are inclusive at the chosen unit: with unit month, ">= 0" on the
				// first bound and "<= 0" on the second keep rows whose month runs from the start
				// month through the end month.
				sb.append(" DATEDIFF(").append(flagName).append(",'")
					.append(escapeLiteral(objs[0]))
					.append("',")
					.append(fieldName)
					.append(")").append(">=").append("0");
				sb.append("AND DATEDIFF(").append(flagName).append(",'")
				.append(escapeLiteral(objs[1]))
				.append("',")
				.append(fieldName)
				.append(")").append("<=").append("0");
				
			}else if(symbol.equals("in")){
				throw new SystemException(Messages.getClientBundle().
						getLocaleMsg("FRAMEWORK.JDBC.309", "Date比较暂时不支持in操作符"));
			}else{
				// Example: a seven-character "YYYY-MM" value becomes "YYYY-MM-01" and is compared
				// by month, so "=" matches every row in that month.
				String objstr = (String)obj;
				String flagName= null;
				if(objstr.length()==4){
					objstr = objstr+"-01-01";
					flagName="year";
				}else if(objstr.length()==7){
					objstr = objstr+"-01";
					flagName="month";
				}else if(objstr.length()==10){
					flagName="day";
				}else if(objstr.length()==19){
					flagName="second";
				}else{
					//否则认为格式不合法，抛出异常
					throw new SystemException(Messages.getClientBundle().
							getLocaleMsg("FRAMEWORK.JDBC.142", "日期格式不合法"));
				}
				sb.append(" DATEDIFF(").append(flagName).append(",'")
					.append(escapeLiteral(objstr))
					.append("',")
					.append(fieldName)
					.append(")").append(symbol).append("0");
			}
		}
		return sb.toString();
	}
	/**
	 * 获取周期条件的sql
	 */
	@Override
	public List getPreSqlForDate(String fieldName, String symbol, Object obj) {
		// The result list holds the SQL text at index 0, the java.sql.Types codes at index 1 and
		// the bind values at index 2; callers must bind the values to the ? marks in that order.
		List list = new ArrayList();
		StringBuffer sb = new StringBuffer();
		List types = new ArrayList();
		List values = new ArrayList();
		if(obj instanceof Date){
			sb.append(" DATEDIFF(second,?,")
			.append(fieldName)
			.append(")")
			.append(symbol)
			.append("0");
			// The Date is passed as its formatted string and bound as VARCHAR, mirroring the
			// literal form.
			types.add(Types.VARCHAR);
			values.add(formatDate((Date)obj));
		}else if(obj instanceof String){
			if(symbol.equals("between")){
				String[] objs= ((String)obj).split("~");
				String flagName= null;
				if(objs[0].length()==4){
					objs[0] = objs[0]+"-01-01";
					objs[1] = objs[1]+"-01-01";
					flagName="year";
				}else if(objs[0].length()==7){
					objs[0] = objs[0]+"-01";
					objs[1] = objs[1]+"-01";
					flagName="month";
				}else if(objs[0].length()==10){
					flagName="day";
				}else if(objs[0].length()==19){
					flagName="second";
				}else{
					//否则认为格式不合法，抛出异常
					throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.JDBC.142", "日期格式不合法"));
				}
				sb.append(" DATEDIFF(").append(flagName).append(",?,")
					.append(fieldName)
					.append(")").append(">=").append("0");
				sb.append("AND DATEDIFF(").append(flagName).append(",?,")
				.append(fieldName)
				.append(")").append("<=").append("0");
				
				// Index order matches the two ? marks in the text: the start bound first, the end
				// bound second.
				types.add(0, Types.VARCHAR);
				types.add(1, Types.VARCHAR);
				
				values.add(0, objs[0]);
				values.add(1, objs[1]);
			}else if(symbol.equals("in")){
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.JDBC.143", "Date比较暂时不支持in操作符"));
			}else{
				String objstr = (String)obj;
				String flagName= null;
				if(objstr.length()==4){
					objstr = objstr+"-01-01";
					flagName="year";
				}else if(objstr.length()==7){
					objstr = objstr+"-01";
					flagName="month";
				}else if(objstr.length()==10){
					flagName="day";
				}else if(objstr.length()==19){
					flagName="second";
				}else{
					//否则认为格式不合法，抛出异常
					throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.JDBC.142", "日期格式不合法"));
				}
				sb.append(" DATEDIFF(").append(flagName).append(", ? ,")
					.append(fieldName)
					.append(")").append(symbol).append("0");
				
				types.add(Types.VARCHAR);
				values.add(objstr);
			}
		}
		list.add(0, sb.toString());
		list.add(1, types);
		list.add(2, values);
		return list;
	}

	/**
	 * Doubles single quotes so the value cannot end the surrounding quoted SQL literal.
	 */
	private static String escapeLiteral(String value) {
		return value.replace("'", "''");
	}
}
