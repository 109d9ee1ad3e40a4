/*
 * Builds SQL Server-specific SQL for a DBAdapter: paging through ROW_NUMBER, a count query, and
 * DATEDIFF-based date conditions. getLimitString places the lower-bound placeholder before the
 * upper-bound one, and declareLimitParam and setLimitParamValue append two INTEGER entries in that
 * order after the caller's parameters. getSqlForDate inlines quoted date literals, while
 * getPreSqlForDate emits the same predicates with ? placeholders and returns the SQL, types and
 * values to bind. Partial dates are classified by length (4 year, 7 month, 10 day, 19 second) and
 * padded to a full date before comparison. Other lengths, and the "in" operator, raise
 * SystemException.
 */
package org.lorvalix.persistent.jdbc.db.adapter;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.jdbc.core.SqlParameter;

public class SQLServer2005Adapter extends DBAdapter{
	
   /**
	* 是否支持分页
	*/
	public boolean supportsLimit(String sql) {
		// Reports no paging support for every input, whatever the SQL.
		return false;
	}
	
	
	/**
	 * 声明占位符   注入sql参数占位符
	 */
	@SuppressWarnings("unchecked")
	public List declareLimitParam(List param){
		// A null list yields only the two paging declarations.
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
	 * 设置占位符    注入分页
	 */
	public Object[] setLimitParamValue(Object[] value, int offset, int maxrows){
		if(value == null){
			// Lower bound first, matching MYSEQ>? AND MYSEQ<=?: offset 20 and maxrows 10 give {20,
			// 30}, which selects rows 21 to 30.
			return new Object[]{new Integer(offset), new Integer(offset + maxrows)};
		}
		
		Object[] newparam = new Object[value.length + 2];
		System.arraycopy(value, 0, newparam, 0, value.length);
		newparam[newparam.length - 2] = new Integer(offset);
		newparam[newparam.length - 1] = new Integer(offset + maxrows);
				
		return newparam;
	}
	
	@Override
	public String getLimitString(String sql) {
		if(sql != null && !sql.trim().equals("")){
			// Both searches run on an upper-cased copy of the same length, so the indexes point
			// correctly into the original text; the first FROM and the last ORDER BY are used.
			int fromPos = sql.toUpperCase().indexOf(" FROM"); //from 语句的位置
			int orderPos =  sql.toUpperCase().lastIndexOf(" ORDER BY"); //最后 order by 语句的位置
			
			String first = "";
			if(fromPos > 0)
				first = sql.substring(0,fromPos); //select语句
			
			String orderby = "";
			// ROW_NUMBER() requires an ORDER BY in its OVER clause, so a query without one is
			// numbered in no set order via (SELECT NULL).
			if(orderPos > 0)
				orderby = sql.substring(orderPos); //order by 语句
			else
				orderby = " ORDER BY (SELECT NULL)";
			
			String second = "";
			// The middle piece, from FROM up to the last ORDER BY, keeps the tables and conditions
			// after the added row-number column.
			if(orderPos > 0)
				second = sql.substring(fromPos,orderPos);//条件语句
			else
				second = sql.substring(fromPos);//条件语句
			
			
			StringBuffer sb = new StringBuffer(sql.length()+150);
			sb.append("SELECT * FROM (");
			// Example: "SELECT a FROM t ORDER BY a" becomes SELECT * FROM (SELECT a,ROW_NUMBER()
			// OVER( ORDER BY a) AS MYSEQ  FROM t) T WHERE MYSEQ>? AND MYSEQ<=?, with the original
			// ORDER BY moved into OVER.
			sb.append(first).append(",ROW_NUMBER() OVER(").append(orderby).append(") AS MYSEQ ").append(second);
			sb.append(") T WHERE MYSEQ>? AND MYSEQ<=?");
			
			
			return sb.toString(); 
		}
		return sql; 
	}
	
	@Override
	public String getCountSql(String sql) {
		int orderPos =  sql.toUpperCase().lastIndexOf(" ORDER BY"); //得到 order by 语句所在的位置

		String noOrderBy; //去掉order by 的子查询
		// The last ORDER BY is cut because SQL Server rejects ORDER BY in a derived table unless
		// TOP or a similar clause is present, and ordering does not change the count.
		if(orderPos != -1)
			noOrderBy = sql.substring(0,orderPos);
		else
			noOrderBy = sql;
		
		//拼成查询 总数的统计语句
		StringBuffer countsql = new StringBuffer(sql.length()+50);
		countsql.append(" SELECT ").append(" COUNT(1) FROM (").append(noOrderBy).append(") T");
		
		return countsql.toString(); //返回查询 总数的统计语句
	}

	@Override
	public String getSqlForDate(String fieldName, String symbol, Object obj) {
		StringBuffer sb = new StringBuffer();
		if (obj instanceof java.util.Date) {
			// DATEDIFF(unit, start, end) counts end minus start, so comparing DATEDIFF(second,
			// value, field) with 0 applies the operator to field relative to value at one-second
			// precision.
			sb.append(" DATEDIFF(second,'").append(formatDate((java.util.Date) obj)).append("',").append(fieldName).append(")").append(symbol).append("0");
		} else if (obj instanceof String) {
		    
	    if(symbol.equals("between")){
	    	//如果为between 语句封装的数据格式应该为：  '2003-03-01~2003-06-02'
	    	String[] objs = ((String) obj).split("~"); //'2003-03-26' '2003-10-26'
	    	// The unit is chosen from the length of objs[0] alone, and the same padding is applied
	    	// to objs[1]; the unit name is also passed to DATEDIFF as its datepart.
	    	String flagName = null;
	    	/*
		   年： 2003    ==>  2003-01-01   
		   月：2003-01  ==>2003-01-01
		   天：2003-03-26 ==> 2003-03-26
		   秒：2003-03-26 12:05:15
	       */
	    	if(objs[0].length() == 4){//年
	    		//如果为日期年，需要格式为：year: '2003'===>>>2003-01-01
	    		objs[0] = objs[0]+"-01-01";
	    		objs[1] = objs[1]+"-01-01";
	    		
	    		flagName = "year"; 
	    	}else if(objs[0].length() == 7){ //月
	    		//如果为日期月，需要格式为：month: '2003-03' ===>>> 2003-03-01 
	    		objs[0] = objs[0] +"-01";
	    		objs[1] = objs[1] +"-01";
	    		
	    		flagName = "month";
	    	}else if(objs[0].length() == 10){ //天
	    		//如果为日期天，格式为：'2003-03-26' ===>>> 2003-03-26
	    		flagName = "day";
	    	}else if(objs[0].length() == 19){ //秒
	    		//如果为日期秒，格式为：'2003-03-26 12:00:00' ===>>> 2003-03-26 12:00:00
	    		flagName = "second";
	    	}else{
	    		// 日期格式不合法
	    		throw new SystemException(
						Messages
								.getClientBundle()
								.getLocaleMsg(
										"FRAMEWORK.JDBC.142",
										"日期格式不合法"));
	    	}
	    	
	    	// Between becomes two DATEDIFF tests at the chosen unit, both inclusive:
	    	// "2003-03~2003-06" with unit month matches any field from March through June 2003.
	    	sb.append(" DATEDIFF(").append(flagName).append(",'").append(quoteLiteral(objs[0])).append("',").append(fieldName).append(")").append(">=").append("0");
	        sb.append("AND DATEDIFF(").append(flagName).append(",'").append(quoteLiteral(objs[1])).append("',").append(fieldName).append(")").append("<=").append("0");
	    }else if(symbol.equals("in")){
	    	//抛出异常 ，因为暂时不支持 对Date类型 的in 操作符

	    	//Date比较暂时不支持in操作符
	    	throw new SystemException(
					Messages
							.getClientBundle()
							.getLocaleMsg(
									"FRAMEWORK.JDBC.143",
									"Date比较暂时不支持in操作符"));
	    }else{
	    	//for like = > < <= 
	    	
	    	//处理 obj 不为between类型的String对象
	    	String objstr = (String)obj;
	    	
	    	String flagName = null;
	    	/*
		   年： 2003    ==>  2003-01-01   
		   月：2003-01  ==>2003-01-01
		   天：2003-03-26 ==> 2003-03-26
		   秒：2003-03-26 12:05:15
	       */
	    	if(objstr.length() == 4){//年
	    		//如果为日期年，需要格式为：year: '2003'===>>>2003-01-01
	    		objstr = objstr+"-01-01";
	    		flagName = "year"; 
	    	}else if(objstr.length() == 7){ //月
	    		//如果为日期月，需要格式为：month: '2003-03' ===>>> 2003-03-01   
	    		objstr = objstr +"-01";
	    		flagName = "month";
	    	}else if(objstr.length() == 10){ //天
	    		//如果为日期天，格式为：'2003-03-26' ===>>> 2003-03-26   
	    		flagName = "day";
	    	}else if(objstr.length() == 19){ //秒
	    		//如果为日期秒，格式为：'2003-03-26 12:00:00' ===>>> 2003-03-26 12:00:00   
	    		flagName = "second";
	    	}else{
	    		// 日期格式不合法
	    		throw new SystemException(
						Messages
								.getClientBundle()
								.getLocaleMsg(
										"FRAMEWORK.JDBC.142",
										"日期格式不合法"));
	    	}
	    	
	    	// Comparing at the chosen unit widens equality to the whole period: "2003" with "="
	    	// gives DATEDIFF(year,'2003-01-01',field)=0, which is true for any moment in 2003.
	    	sb.append(" DATEDIFF(").append(flagName).append(",'").append(quoteLiteral(objstr)).append("',").append(fieldName).append(")").append(symbol).append("0");
	    }
		} 
	   return sb.toString();
	}

	/**
	 * Doubles single quotes so the value stays within one literal; unlike the Oracle helper, it
	 * needs a non-null String.
	 */
	private static String quoteLiteral(String value) {
		return value.replace("'", "''");
	}
	
	public List getPreSqlForDate(String fieldName, String symbol, Object obj) {
		// Returns [SQL, types, values] with types and values in placeholder order; unit names stay
		// inlined and only the dates become placeholders.
		List list = new ArrayList();
		StringBuffer sb = new StringBuffer();
		List types = new ArrayList();
		List values = new ArrayList();
		if (obj instanceof java.util.Date) {
			sb.append(" DATEDIFF(second,?,").append(fieldName).append(")").append(symbol).append("0");
			types.add(Types.VARCHAR);
			values.add(formatDate((java.util.Date) obj));
		} else if (obj instanceof String) {

			if (symbol.equals("between")) {
				// 如果为between 语句封装的数据格式应该为： '2003-03-01~2003-06-02'
				String[] objs = ((String) obj).split("~"); // '2003-03-26'
															// '2003-10-26'
				String flagName = null;
				/*
				 * 年： 2003 ==> 2003-01-01 月：2003-01 ==>2003-01-01 天：2003-03-26 ==>
				 * 2003-03-26 秒：2003-03-26 12:05:15
				 */
				if (objs[0].length() == 4) {// 年
					// 如果为日期年，需要格式为：year: '2003'===>>>2003-01-01
					objs[0] = objs[0] + "-01-01";
					objs[1] = objs[1] + "-01-01";
					flagName = "year";
				} else if (objs[0].length() == 7) { // 月
					// 如果为日期月，需要格式为：month: '2003-03' ===>>> 2003-03-01
					objs[0] = objs[0] + "-01";
					objs[1] = objs[1] + "-01";
					flagName = "month";
				} else if (objs[0].length() == 10) { // 天
					// 如果为日期天，格式为：'2003-03-26' ===>>> 2003-03-26
					flagName = "day";
				} else if (objs[0].length() == 19) { // 秒
					// 如果为日期秒，格式为：'2003-03-26 12:00:00' ===>>> 2003-03-26
					// 12:00:00
					flagName = "second";
				} else {
					// 日期格式不合法
					throw new SystemException(Messages.getClientBundle()
							.getLocaleMsg("FRAMEWORK.JDBC.142", "日期格式不合法"));
				}

				sb.append(" DATEDIFF(").append(flagName).append(",?,")
						.append(fieldName).append(")").append(">=")
						.append("0");
				sb.append("AND DATEDIFF(").append(flagName).append(",?,")
						.append(fieldName).append(")").append("<=")
						.append("0");
				
				// objs[0] binds to the lower test and objs[1] to the upper one, in the order the
				// two ? appear.
				types.add(0, Types.VARCHAR);
				types.add(1, Types.VARCHAR);
				values.add(0, objs[0]);
				values.add(1, objs[1]);
				
			} else if (symbol.equals("in")) {
				// 抛出异常 ，因为暂时不支持 对Date类型 的in 操作符
				// Date比较暂时不支持in操作符
				throw new SystemException(Messages.getClientBundle()
						.getLocaleMsg("FRAMEWORK.JDBC.143", "Date比较暂时不支持in操作符"));
			} else {
				// for like = > < <=

				// 处理 obj 不为between类型的String对象
				String objstr = (String) obj;

				String flagName = null;
				/*
				 * 年： 2003 ==> 2003-01-01 月：2003-01 ==>2003-01-01 天：2003-03-26 ==>
				 * 2003-03-26 秒：2003-03-26 12:05:15
				 */
				if (objstr.length() == 4) {// 年
					// 如果为日期年，需要格式为：year: '2003'===>>>2003-01-01
					objstr = objstr + "-01-01";
					flagName = "year";
				} else if (objstr.length() == 7) { // 月
					// 如果为日期月，需要格式为：month: '2003-03' ===>>> 2003-03-01

					objstr = objstr + "-01";
					flagName = "month";
				} else if (objstr.length() == 10) { // 天
					// 如果为日期天，格式为：'2003-03-26' ===>>> 2003-03-26

					flagName = "day";
				} else if (objstr.length() == 19) { // 秒
					// 如果为日期秒，格式为：'2003-03-26 12:00:00' ===>>> 2003-03-26
					// 12:00:00

					flagName = "second";
				} else {
					// 日期格式不合法
					throw new SystemException(Messages.getClientBundle()
							.getLocaleMsg("FRAMEWORK.JDBC.142", "日期格式不合法"));
				}

				sb.append(" DATEDIFF(").append(flagName).append(", ? ,")
						.append(fieldName).append(")").append(symbol)
						.append("0");
				
				// The padded value is what gets bound, so "2003-03" is sent as "2003-03-01".
				types.add(Types.VARCHAR);
				values.add(objstr);
			}
		}

		list.add(0,sb.toString());
		list.add(1, types);
		list.add(2, values);
		
		return list;

	}
	
	
	 /**
	  * Prints the paging and count SQL generated for a sample query, so the rewriting can be
	  * checked by eye.
	  */
	 public static void main(String[] args) {
		 System.out.println(new SQLServer2005Adapter().getLimitString(" SELECT RM_CUST.CUST_ID FROM RM_CUST,RM_LICENSE WHERE RM_CUST.CUST_ID=RM_LICENSE.CUST_ID AND RM_CUST.REGIE_ID ='O00000000000015' AND RM_CUST.INSPORG_ID ='O00000000000081'  AND RM_CUST.PAUSE_TERM BETWEEN '20060101' AND '20081231'"));
		 
		 System.out.println(new SQLServer2005Adapter().getCountSql(" SELECT RM_CUST.CUST_ID FROM RM_CUST,RM_LICENSE WHERE RM_CUST.CUST_ID=RM_LICENSE.CUST_ID AND RM_CUST.REGIE_ID ='O00000000000015' AND RM_CUST.INSPORG_ID ='O00000000000081'  AND RM_CUST.PAUSE_TERM BETWEEN '20060101' AND '20081231'  order by gao"));
	 }
}
