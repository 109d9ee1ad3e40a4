/*
 * Specializes the DB2 adapter so that a string date condition in literal SQL compares character
 * forms through varchar instead of parsing the value with to_date. Date objects still go through
 * to_date with the text from formatDate. Upper bounds come from appending a suffix that sorts
 * after every value in the same year, month, day or second. Paging, counting and the placeholder
 * form behave as in DB2Adapter.
 */
package org.lorvalix.persistent.jdbc.db.adapter;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DB2LowAdapter extends DB2Adapter {

	/**
	 * 处理日期查询子句的方法 1:如果参数是date类型，则拼成：
	 * FieldName symbol to_date(dateValue,formatValue)的格式 2:如果是String类型，
	 * 则按varchar比较,如 varchar(fieldName) >= varchar('dateValue') and
	 * varchar(fieldName) < varchar('endDateValue')
	 */
	public String getSqlForDate(String fieldName, String symbol, Object dateValue) {
		StringBuffer sb = new StringBuffer();
		if (dateValue instanceof Date) {
			sb.append(fieldName).append(symbol).append(" to_date('").append(
					formatDate((Date) dateValue)).append("','").append(
					"yyyy-mm-dd hh24:mi:ss").append("')");
		} else if (dateValue instanceof String) {
			String endDateValue ;
			Object rawDateValue = dateValue;
            int l= ((String) dateValue).length();
			// The end value depends on the length of the whole string, including 'a~b' for
			// between, whose own bounds are rebuilt below. Example: a 7-character year-month v
			// gives end v+'-32', which sorts after any 'v-dd' text of that month. '-13' does the
			// same for a year and '-24.00.00' for a day.
			if( l== 4) {
				endDateValue = dateValue + "-13";
            } else if(l==7) {
                endDateValue = dateValue + "-32";
            } else if(l==10){
                endDateValue = dateValue + "-24.00.00";
			} else {
				// Any other length is rewritten with ':' turned into '.' and spaces into '-', then
				// '.9999999' is appended as the end. This changes dateValue itself, so later
				// branches see the rewritten text.
				dateValue=((String)dateValue).replaceAll(":",".");
                dateValue=((String)dateValue).replaceAll(" ","-");
				endDateValue = dateValue + ".9999999";
			}
			// Every string branch starts with varchar(field), so each piece appended below begins
			// with the operator.
			sb.append("varchar(").append(fieldName).append(")");
			if (symbol.equals("=")) {
				sb.append(" >= varchar('").append(escapeLiteral(dateValue));
				sb.append("') and varchar(").append(fieldName).append(
						") < varchar('").append(escapeLiteral(endDateValue)).append("')");
			} else if (symbol.equals("between")) {
				// The string must hold 'start~end', or dateValues[1] throws
				// ArrayIndexOutOfBoundsException. A 4-character start gets '-01'. For 7 and 10
				// characters only the end is extended, and the start is compared as written.
				String[] dateValues = ((String) dateValue).split("~");
				int len = dateValues[0].length();
				if (len == 4) {
					dateValues[0] = dateValues[0] + "-01";
					dateValues[1] = dateValues[1] + "-13";
				} else if (len == 7) {
                    dateValues[1] = dateValues[1] + "-32";
                } else if(len==10){
                    dateValues[1] = dateValues[1] + "-24.00.00";
				} else {
					dateValues[0]=dateValues[0].replaceAll(":",".");
                    dateValues[0]=dateValues[0].replaceAll(" ","-");
                    dateValues[1]=dateValues[1].replaceAll(":",".");
                    dateValues[1]=dateValues[1].replaceAll(" ","-");
					dateValues[1] = dateValues[1] + ".9999999";
				}
				sb.append(" >= varchar('").append(escapeLiteral(dateValues[0])).append(	"') and ").append("varchar(").append(fieldName)
						.append(") < varchar('").append(escapeLiteral(dateValues[1])).append(					"')");
			} else if (symbol.equals(">") || symbol.equals("<=")) {
				// > 和 <= 与结束值比较
				sb.append(symbol).append(" varchar('").append(escapeLiteral(endDateValue)).append("')");
			} else if (symbol.equals(">=") || symbol.equals("<")){
                // '>' and '<=' above compare against the end value, so the whole period falls
                // outside or inside. '>=' and '<' compare against the start value, as possibly
                // rewritten.
                sb.append(symbol).append(" varchar('").append(escapeLiteral(dateValue)).append("')");
            } else{
				// Other operators use rawDateValue, the text before any rewrite, parsed by to_date
				// with the format for its length and then converted by varchar. getFormat throws
				// SystemException for lengths other than 4, 7, 10 or 19.
				String format = getFormat((String) rawDateValue);
				sb.append(symbol).append("varchar(to_date('").append(escapeLiteral(rawDateValue)).append("','")
						.append(format).append("'))");
			}
		}
		return sb.toString();
	}

    /**
     * Doubling single quotes keeps the value inside its SQL literal. This copy is needed because
     * the parent classes' escapeLiteral is private.
     */
    private static String escapeLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Repeats DB2Adapter.getPreSqlForDate unchanged, so placeholder clauses still use to_date with
     * unit increments rather than the varchar comparison above.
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

        list.add(0, sb.toString());
        list.add(1, types);
        list.add(2, values);

        return list;
    }
}
