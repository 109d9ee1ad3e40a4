/*
 * Adapts the generic DBAdapter to DB2 by supplying paging and date-condition SQL. A query checked
 * with supportsLimit is rewritten by getLimitString or getLimitString2. declareLimitParam and
 * setLimitParamValue then append two integer bounds, matching the two trailing placeholders that
 * the rewrite adds. getCountSql wraps a query for a row count. getSqlForDate and getPreSqlForDate
 * turn a date or date string plus an operator into range conditions, using getFormat and
 * formatDate from DBAdapter and changeDate for the interval added to an upper bound.
 */
package org.lorvalix.persistent.jdbc.db.adapter;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.lorvalix.persistent.jdbc.core.SqlParameter;

public class DB2Adapter extends DBAdapter {

	/* 
	 * 判断所传入的查询语句是否支持分页
	 */
	public boolean supportsLimit(String sql) {
		// Null or blank SQL is never paged.
		if(sql != null && !sql.trim().equals("")) {
			String sqlToken = sql.toUpperCase();
			
			// Both checks use the upper-cased copy. DISTINCT rejects paging. The search for
			// 'SELECT ' starts at index 6, past a leading SELECT, so any second SELECT (a
			// subquery) rejects it too.
			if(sqlToken.indexOf("DISTINCT") != -1) {//含有distinct关键字
				return false;
			}
			if(sqlToken.indexOf("SELECT ", 6) != -1) {//含有嵌套查询的select语句
				return false;
			}
			
			return true;
		}
		
		return false;
	}
	
	/* 
	 * 在分页参数定义前,须在已有的查询参数列表上增加两个数字型参数
	 */
	public List declareLimitParam(List param) {
		// The result is always a new list. The two INTEGER definitions go last so they line up
		// with the lower and upper MYSEQ placeholders, which getLimitString puts after every
		// existing placeholder.
		if(param == null) {
			List newparam = new ArrayList(2);
			newparam.add(new SqlParameter(Types.INTEGER));
			newparam.add(new SqlParameter(Types.INTEGER));
			
			return newparam;
		}
		
		List newparam = new ArrayList(2+param.size());
		newparam.addAll(param);
		newparam.add(new SqlParameter(Types.INTEGER));
		newparam.add(new SqlParameter(Types.INTEGER));
		
		return newparam;
	}
	
	/* 
	 * 在分页参数赋值前,须在已有的查询参数值列表上增加对应两个分页参数值
	 */
	public Object[] setLimitParamValue(Object[] value, int offset, int maxrows) {
		// The second bound is offset+maxrows, not maxrows. With offset 20 and maxrows 10 the
		// values 20 and 30 select MYSEQ 21 through 30. Existing values are copied first so the
		// bounds stay last.
		if(value == null) {
			return new Object[] {new Integer(offset) ,new Integer(offset+maxrows)};
		}
		
		Object[] newvalue = new Object[value.length+2];
		System.arraycopy(value,0,newvalue,0,value.length);
		newvalue[newvalue.length-2] = new Integer(offset);
		newvalue[newvalue.length-1] = new Integer(offset+maxrows);
		
		return newvalue;
	}
	
	/**
	 * 取得分页处理后的SQL语句
	 */
	public String getLimitString(String sql) {
		if(sql != null && !sql.trim().equals("")) {
			//parse sql
			int fromPos = -1;
			int orderPos = -1;
			// withurindex stays 0 unless the SQL ends with exactly ' WITH UR' in upper case. That
			// suffix is cut off before parsing and re-appended after the outer WHERE.
			int withurindex=0;
			//末尾的with UR语句先移除,拼接完成后再补上
			if (sql.endsWith(" WITH UR")){
				// with ur 移除
				withurindex = sql.toUpperCase().lastIndexOf(" WITH UR");
				sql = sql.substring(0,withurindex);
			}
			// Positions come from upper-cased copies while substrings are taken from the original
			// text, so keywords match in any case. orderPos is the last ' ORDER BY'.
			fromPos = sql.toUpperCase().indexOf(" FROM");
			orderPos = sql.toUpperCase().lastIndexOf(" ORDER BY");
			// first part
			String first = "";
			// A * before FROM with a single table becomes table.*, since the select list gains a
			// ROW_NUMBER column. Example: 'SELECT * FROM EMP WHERE A=1 ORDER BY ID' gives fromPos
			// 8 and table text from index 13 up to WHERE at 18, trimmed to EMP. first therefore
			// becomes 'SELECT EMP.*'.
			if(fromPos > 0){
				first = sql.substring(0,fromPos);
				// 从select开始到from之前的部分含有*且只查询单表时,将*替换为 表名.*
				if(first.indexOf("*")>0){
					// find tablename
					int e = sql.toUpperCase().indexOf("WHERE");
					// Without WHERE the table text ends at ORDER BY or at the end of the
					// statement.
					if(e < 0){
						e = orderPos > 0 ? orderPos : sql.length();
					}
					String tableName = sql.substring(fromPos+5,e);
					tableName = tableName.trim();
					// Text holding a space or a comma (an alias or a table list) leaves the *
					// unchanged.
					if(tableName.indexOf(" ")<0 && tableName.indexOf(",")<0){
						first = first.replaceFirst("\\*", tableName+".*");
					}
					
				}
			}
			//last order by 
			String orderby = "";
			
			if(orderPos > 0){
				orderby = sql.substring(orderPos);
			}
			String second = "" ;
			// This requires ' FROM'. With fromPos -1, substring(-1) throws
			// StringIndexOutOfBoundsException.
			if(orderPos >0)
				second = sql.substring(fromPos,orderPos);
			else
				second = sql.substring(fromPos);
			StringBuffer sb = new StringBuffer(sql.length()+150);

			// Continuing the example gives 'SELECT * FROM (SELECT EMP.*,ROW_NUMBER() OVER( ORDER
			// BY ID) AS MYSEQ  FROM EMP WHERE A=1) T WHERE MYSEQ>? AND MYSEQ<=?'. The ORDER BY
			// moves into OVER and is not repeated outside.
			sb.append("SELECT * FROM (");
			sb.append(first).append(",ROW_NUMBER() OVER(").append(orderby)
					.append(") AS MYSEQ ").append(second);
			sb.append(") T WHERE MYSEQ>? AND MYSEQ<=?");
			if (withurindex != 0)
				sb.append(" WITH UR");
			return sb.toString();
		}
		
		return sql;
	}
	
	/**
	 * 取得带分页处理的集合的大小
	 */
	public String getCountSql(String sql) {
		StringBuffer countsql = new StringBuffer(sql.length()+50);
		int withurindex=0;
		// As in getLimitString, WITH UR is moved from the inner query to the end of the outer
		// count statement.
		if (sql.endsWith(" WITH UR")){
			// with ur 移除
			withurindex = sql.toUpperCase().lastIndexOf(" WITH UR");
			sql = sql.substring(0,withurindex);
		}
		
		countsql.append(" SELECT ").append(" COUNT(1) FROM (")
				.append(sql).append(") T");
		if (withurindex != 0)
			countsql.append(" WITH UR");
		return countsql.toString();
	}
	
	/**
	 * 取得分页处理后的SQL语句, 此时order by 变成窗口函数的条件
	 */
	public String getLimitString2(String sql) {
		if(sql != null && !sql.trim().equals("")) {
			//parse sql
			int orderPos = -1;
			//last order by 
			orderPos = sql.toUpperCase().lastIndexOf(" ORDER BY");
			String orderstr = "";
			String other = sql;
			if(orderPos > 0){
				orderstr = "ORDER BY";
				// orderPos+10 skips ' ORDER BY ' and the keys are split on commas. In each key,
				// the qualifier before the first dot is replaced by T1, so 'ORDER BY A.ID, A.NAME
				// DESC' gives 'ORDER BY T1.ID,T1.NAME DESC'. Keys without a dot are kept as
				// written.
				StringTokenizer st = new StringTokenizer(sql.substring(orderPos+10),",");
				boolean first = true;
				while(st.hasMoreTokens()){
					if(first){
						first = false;
						orderstr += " ";
					}else{
						orderstr += ",";
					}
					String tt = st.nextToken();
					// find . 
					int pos = -1;
					if((pos = tt.indexOf(".")) >0 ){
						orderstr+= "T1" + tt.substring(pos);
					}else{
						orderstr+= tt;
					}
				}
				other = sql.substring(0,orderPos);
			}
			
			StringBuffer sb = new StringBuffer(sql.length()+150);
			// With no ORDER BY, orderstr is empty and OVER( ) gets no ordering.
			sb.append("SELECT T2.* FROM ( SELECT T1.*,ROW_NUMBER() OVER( ")
			.append(orderstr).append(" ) AS MYSEQ  FROM ( ");

			sb.append(other);
			sb.append(" ) T1 ) T2 WHERE MYSEQ>? AND MYSEQ<=?");
			return sb.toString();
		}
		
		return sql;
	}
	
	/**
	 * Writes the value into the SQL as a quoted literal with single quotes doubled. Strings get
	 * their format from their length through getFormat. A 4-character year gets '-01' appended so
	 * it parses as yyyy-mm, while changeDate still receives the original length 4 and adds a year.
	 * Any other object type, including null, yields an empty string.
	 */
	public String getSqlForDate(String fieldName,String symbol,Object obj){
		// 如果参数是date类型，则拼成：FieldName symbol to_date(dateValue,formatValue)的格式
		// 是String类型，则根据String的长度确定格式,拼成：FieldName symbol
		// to_date(dateValue,formatValue)的格式
		StringBuffer sb = new StringBuffer();
		if(obj instanceof Date){
			sb.append(fieldName).append(symbol).append(" to_date('").append(formatDate((Date)obj)).
			append("','").append("yyyy-mm-dd hh24:mi:ss").append("')");
		}else if(obj instanceof String){
			int l = ((String)obj).length();
			if(l==4){
				obj=obj+"-01";
			}
            // '=' becomes a half-open range over the whole unit of the value. For a 7-character
            // year-month v the lower bound is to_date(v,'yyyy-mm') and the upper bound the same
            // plus '+1 month'.
            if (symbol.equals("=")) {
                String format = getFormat((String)obj);
                sb.append(fieldName).append(">=").append("to_date('")
                        .append(escapeLiteral(obj)).append("','").append(format).append("') and ");
                sb.append(fieldName).append("<").append("to_date('")
                        .append(escapeLiteral(obj)).append("','").append(format).append("')");
                sb.append(changeDate(l));
            } else if (symbol.equals("between")) {
				// The string must hold 'start~end'; without '~', objs[1] throws
				// ArrayIndexOutOfBoundsException. Both parts use the start's format. The end gets
				// the increment for the start's length, so its whole unit is included.
				String[] objs = ((String)obj).split("~");
				int len = objs[0].length();
				if (len == 4) {
					objs[0] = objs[0] + "-01";
					objs[1] = objs[1] + "-01";
				}
				String format = getFormat(objs[0]);
				sb.append(fieldName).append(" >= ").append("to_date('")
						.append(escapeLiteral(objs[0])).append("','").append(format).append(
								"') and ");
				sb.append(fieldName).append("<").append("to_date('")
						.append(escapeLiteral(objs[1])).append("','").append(format).append(
								"')");
				sb.append(changeDate(len));

			} else if (symbol.equals(">") || symbol.equals("<=")) {
				// > 和 <= 分别转换为 >= 和 <,并加上日期增量
				if (symbol.equals(">")) {
					// '>' v becomes >= v plus one unit and '<=' v becomes < v plus one unit. A
					// value such as a month is thus compared as a whole period.
					symbol = ">=";
				} else {
					symbol = "<";
				}
				String format = getFormat((String)obj);
				sb.append(fieldName).append(" ").append(symbol).append(
						"to_date('").append(escapeLiteral(obj)).append("','").append(format)
						.append("')");
                sb.append(changeDate(l));

			}else{
			    // Any other operator, such as >= or <, compares with the plain parsed value and
			    // adds no increment.
			    String format = getFormat((String)obj);
				sb.append(fieldName).append(symbol).append("to_date('")
                        .append(escapeLiteral(obj)).append("','").append(format).append("')");
			}
		}
		return sb.toString();
	}

    /**
     * When called from the date methods here, getFormat has already rejected other lengths. So the
     * one-second case covers the 19-character timestamp form.
     */
    protected String changeDate(int dateLength){

        if(dateLength==4){
            return "+1 year";
        }
        if(dateLength==7){
            return "+1 month";
        }
        if(dateLength==10){
            return "+1 day";
        }
        return "+1 SECONDS";
    }

    /**
     * Doubling single quotes keeps the value inside its SQL string literal. A private copy is
     * needed here, since DBAdapter's escapeLiteral is private and not visible to subclasses.
     */
    private static String escapeLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }


	/**
	 * Builds the same clauses as getSqlForDate but with ? placeholders, returning the SQL, the
	 * JDBC types and the values, each in placeholder order. For '=' the same string is bound
	 * twice, and the unit increment stays in the SQL text rather than in the values.
	 */
	public List getPreSqlForDate(String fieldName,String symbol,Object obj){
		// 如果参数是date类型，则拼成：FieldName symbol to_date(?,formatValue)的格式
		// 是String类型，则根据String的长度确定格式,拼成：FieldName symbol
		// to_date(?,formatValue)的格式
		List list = new ArrayList();
		StringBuffer sb = new StringBuffer();
		List types = new ArrayList();
		List values = new ArrayList();
		if(obj instanceof Date){
			sb.append(fieldName).append(symbol).append(" to_date(?,'").append("yyyy-mm-dd hh24:mi:ss").append("')");
			types.add(Types.VARCHAR);
			values.add(formatDate((Date)obj));
		}else if(obj instanceof String){
			int l = ((String)obj).length();
			if(l==4){
				obj=obj+"-01";
			}
					
			if(symbol.equals("=")){
				String format = getFormat((String)obj); 				
				sb.append(fieldName).append(">=").append("to_date(?,'").append(format).append("') and ");
				sb.append(fieldName).append("<").append("to_date(?,'").append(format).append("')");
				sb.append(changeDate(l));
				types.add(0, Types.VARCHAR);
				types.add(1, Types.VARCHAR);
				values.add(0, obj);
				values.add(1, obj);
				
			}else if(symbol.equals("between")){
				String[] objs = ((String)obj).split("~");
				int len = objs[0].length();
				if(len == 4){
					objs[0] = objs[0]+"-01";
					objs[1] = objs[1]+"-01";
				}
				String format = getFormat(objs[0]);
				sb.append(fieldName).append(" >= ").append("to_date(?,'").append(format).append("') and ");
				sb.append(fieldName).append(" < ").append("to_date(?,'").append(format).append("')");
				sb.append(changeDate(len));
				types.add(0, Types.VARCHAR);
				types.add(1, Types.VARCHAR);
				values.add(0, objs[0]);
				values.add(1, objs[1]);
				
			}else if(symbol.equals(">") || symbol.equals("<=")){
				// > 和 <= 分别转换为 >= 和 <,并加上日期增量
				if(symbol.equals(">")){
					symbol=">=";
				}else{
					symbol="<";
				}
				String format = getFormat((String)obj);
				sb.append(fieldName).append(" ").append(symbol).append("to_date(?,'").append(format).append("')");
				sb.append(changeDate(l));
				types.add(Types.VARCHAR);
				values.add(obj);
			}else{
				String format = getFormat((String)obj);
				sb.append(fieldName).append(symbol).append("to_date(?,'").append(format).append("')");
				types.add(Types.VARCHAR);
				values.add(obj);
			}
		}
		
		// Callers read the fixed positions 0, 1 and 2. For an unsupported object type the text and
		// both lists are empty.
		list.add(0, sb.toString());
		list.add(1, types);
		list.add(2, values);
		
		return list;
	}

	/**
	 * Prints the paged form of a sample two-table query ending in WITH UR. Because the FROM list
	 * holds a comma, the * is kept as it is.
	 */
	public static void main(String[] args) {
		System.out.println(new DB2Adapter().getLimitString(" SELECT * FROM RM_CUST,RM_LICENSE WHERE RM_CUST.CUST_ID=RM_LICENSE.CUST_ID AND RM_CUST.REGIE_ID ='O00000000000015' AND RM_CUST.INSPORG_ID ='O00000000000081'  AND RM_CUST.PAUSE_TERM BETWEEN '20060101' AND '20081231' WITH UR"));
	}
}
