/*
 * Builds a parameterised SQL query from a map of request parameters. getQuerySql adds one
 * condition per non-blank parameter to a base query, then an order-by clause, and returns a
 * three-item list: the SQL string, the java.sql.Types codes and the bound values. Each parameter
 * key has the form field@operator@type. getQuerySql splits it and checks it through SqlCreator,
 * then assembleSql picks where or and and calls getSqlpart for the fragment. getSqlpart takes a
 * string, number or date form from the type part or the value's class, and hands dates to the
 * DBAdapter of the data source.
 */
package org.lorvalix.next.dao;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.commons.prefs.Preferences;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.web.ApplicationContext;
import org.lorvalix.next.web.ApplicationContextHolder;
import org.lorvalix.persistent.jdbc.db.adapter.DBAdapter;
import org.lorvalix.persistent.jdbc.db.adapter.DbAdapterFactory;

/**
 * 预编译的sql语句组装器
 * 
 */


public class PreSqlCreator {
    static final Log log = LogFactory.getLog(PreSqlCreator.class);
    
    /**
     * Shared by all calls; each like-style condition reloads it from the system preference
     * supportWildcards when an application context and preferences exist, otherwise the last value
     * stays in effect.
     */
    private static Boolean supportWildcards = true;//默认支持SQL全局通配符，即 %、_ 字符

    /**
     * @param params - 查询条件
     * @param querySql - 查询语句
     * @param ds - 数据源
     * @return 第1项(0)  为组装好的查询语句<br>
     *         第2项(1) 为参数对应SQL类型<br>
     *         第3项(2) 为参数值<br>
     */
    public static List getQuerySql(Map params, String querySql, DataSource ds) {
    	// Same as the four-argument form with no table definition, so no typeFun substitution and
    	// no table-qualified sort column.
    	return getQuerySql(params, querySql, ds, null);
    }
    
    /**
     * Internal work list: slot 0 collects the condition text, slot 1 the type codes, slot 2 the
     * values, all filled by assembleSql.
     */
    public static List getQuerySql(Map params, String querySql, DataSource ds, DBTable dbTable) {
        List list = new ArrayList();
        list.add(0, new StringBuffer());
        list.add(1, new ArrayList());
        list.add(2, new ArrayList());
        ParameterSet pset = new ParameterSet();
        if (params != null) {
        	//将key作为pset的name，并将params中的所有key value都添加到pset中
        	pset.putAll(params);
        }
        // The sort settings are read before removeUnusedParams strips them, together with the
        // paging keys, so none of them becomes a where condition.
        List defaultSort = (List)pset.get("defaultSort");
        String sort = (String)pset.get("sort");
        String dir = (String)pset.get("dir");
        removeUnusedParams(pset);
        boolean hasWhere = false;
        // Any WHERE anywhere in the base query counts, so the first condition is joined with and;
        // with "SELECT * FROM CUST WHERE 1=1 " the result starts " and ...".
        if (querySql.toUpperCase().indexOf("WHERE") > -1) {
        	hasWhere = true;
        }
        Iterator names = pset.keySet().iterator();
        while (names.hasNext()) {
        	String name = (String)names.next();//name值，相当于params的key
        	Object value = pset.get(name);//value值
			// Null values and blank strings add no condition at all.
			if (value == null || (value instanceof String && ((String)value).trim().equals(""))) {
				continue;
			}
        	// Key "name@like@String" gives field name, operator like and type String; "age" alone
        	// gives an empty operator and type, which getSqlpart treats as = with the type taken
        	// from the value.
        	String[] pns = name.split("@");
        	String fieldName = pns[0];
        	String symbol;
        	String type;
        	if (pns.length == 1) {
        		symbol = "";
        		type = "";
        	}else if(pns.length == 2){
        		symbol = pns[1];
        		type = "";
        	}else {
        		symbol = pns[1];
        		type = pns[2];
        	}
        	SqlCreator.checkName(fieldName);
        	SqlCreator.checkSymbol(symbol);
        	// With a table definition, a field that has a type function gets the value put into
        	// every ? of that function, unquoted for numeric SQL types and in single quotes
        	// otherwise; for example f(?) with 5 on an INTEGER column becomes f(5).
        	if (dbTable != null) {
        		DBField field = dbTable.getField(fieldName);
        		if (field != null) {
        			String typeFun = field.getTypeFun();
        			int sqlType = field.getSqlType();
        			if (typeFun != null && !typeFun.trim().equals("")) {
        				if (sqlType == Types.INTEGER || sqlType == Types.FLOAT || sqlType == Types.DECIMAL
        						|| sqlType == Types.DOUBLE|| sqlType == Types.NUMERIC
        						|| sqlType == Types.REAL) {
        					value = typeFun.replaceAll("\\?", value + "");
        				}else {
        					value = typeFun.replaceAll("\\?", "'" + value + "'");
        				}
        				type = "Number";//为防止typeFun字串中的数字被转换为String类型，这里设置类型为Number
        			}
        		}
        	}
			assembleSql(list, hasWhere, fieldName, symbol, type, value, ds);
        }
        StringBuffer order = new StringBuffer();		
        // Default sort entries are maps with field and dir, added from the last entry to the
        // first: [{a,asc},{b,desc}] gives " order by b desc,a asc" once the trailing comma is
        // removed.
        if (defaultSort != null && defaultSort.size() > 0) {
			order.append(" order by ");
			for (int i = defaultSort.size() - 1; i >= 0; i--) {
				Map m = (Map) defaultSort.get(i);
				order.append(m.get("field")).append(" ").append(
						m.get("dir")).append(",");
			}
			if (order.lastIndexOf(",") == (order.length() - 1)) {
				order.deleteCharAt(order.length() - 1);
			}
		}
        
        if (sort != null && !sort.equals("")) {
        	SqlCreator.checkName(sort);
        	int orderIndex = order.indexOf("order by ");
        	// The built clause starts with a space, so order by is found at index 1 and an
        	// explicit sort replaces the whole default sort.
        	if (orderIndex > 0) {
        		order.delete(orderIndex, order.length());
        	}
        	if (dbTable != null) {
        		// The sort name is looked up as a key of the table's field map; on a match the
        		// column is written as tableName.fieldName, otherwise the sort text is used as
        		// given.
        		DBField field = (DBField)dbTable.getFields().get(sort);
        		if (field != null) {
        			order.append(" order by ").append(new StringBuilder(String.valueOf(dbTable.getName())).append(".").append(field.getName()));
        		}else {
        			order.append(" order by ").append(sort);
        		}
        	}else {
        		order.append(" order by ").append(sort);
        	}
        	
        	// dir is checked by SqlCreator.checkDir before it is appended; without dir the
        	// database's default direction applies.
        	if(dir!=null){
        		SqlCreator.checkDir(dir);
        		order.append(new StringBuilder(" ").append(dir));
        	}
		}
        StringBuffer sb = new StringBuffer();
        // Final statement is base query + conditions + order clause.
        sb.append(querySql)
        	.append(list.get(0))
        	.append(order);
        log.debug(new StringBuilder("sql=").append(sb.toString()));
        //这个地方只返回了sql及参数，而不是Object[]类型
        List list1 = new ArrayList();
        // Slot 0 changes from the StringBuffer to a String for callers.
        list1.add(0, sb.toString());
        list1.add(1, list.get(1));
        list1.add(2, list.get(2));
        return list1;
    }
    
    /**
     * Removes the paging, control and sort keys so only filter parameters stay in the set.
     */
    private static void removeUnusedParams(ParameterSet set) {
		set.remove("limit");
		set.remove("start");
		set.remove("method");
		set.remove("sync");
		set.remove("needTotal");
		set.remove("defaultSort");
		set.remove("sort");
		set.remove("dir");
	}
    //组装过程
	private static void assembleSql(List list, boolean hasWhere, String fieldName, String symbol, String type, Object obj, DataSource ds) {
		// Adds one condition to the shared work list. Several values for one field (an Object[])
		// become "( part or part )", and their types and values are added in the same order as
		// their placeholders.
		StringBuffer sb = (StringBuffer)list.get(0);
		List types = (List)list.get(1);
		List values = (List)list.get(2);
		// The first condition opens the where clause only when the buffer is still empty and the
		// base query had no WHERE; every other condition is joined with and.
		if (sb.length() == 0 && !hasWhere) {
			sb.append(" where ");
		}else {
			sb.append(" and ");
		}
		//同一个字段有多个值的情况
		if (obj instanceof Object[]) {
			sb.append(" ( ");
			Object[] objArray = (Object[])obj;
			int count = objArray.length;
			for (int i = 0; i < count; i++) {
				List sqlpart = getSqlpart(fieldName, symbol,type, objArray[i], ds);
				sb.append(sqlpart.get(0));
				types.addAll((List)sqlpart.get(1));
				values.addAll((List)sqlpart.get(2));
				if (i != count - 1) {
					sb.append(" or ");
				}
			}
			sb.append(" ) ");
			//只有一个值的情况
		}else {
			List sqlpart = getSqlpart(fieldName, symbol,type, obj, ds);//获取参数及占位符“？”
			sb.append(sqlpart.get(0));//添加where条件
			types.addAll((List)sqlpart.get(1));
			values.addAll((List)sqlpart.get(2));
		}

	}

	/**
	 * Any value BigDecimal can parse counts: "12.5" and "1e3" are numbers, "abc" and null are not.
	 */
	private static boolean isNumber(String str) {
		try {
			new BigDecimal(str);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}
	
	/**
	 * Returns [fragment, types, values] for one field and one value. A type part of String or
	 * Number overrides the value's class. If no branch matches, the fragment is empty and nothing
	 * is added.
	 */
	public static List getSqlpart(String fieldName, String symbol, String type, Object obj, DataSource ds) {
		List sqlpart = new ArrayList();
		StringBuffer sb = new StringBuffer();
		List types = new ArrayList();
		List values = new ArrayList();
		if ("".equals(symbol)) {
			symbol = "=";//未设置条件名称，默认使用等号，即“=”
		}
		// Operators are compared in lower case, so LIKE and like behave the same.
		symbol = symbol.toLowerCase();
		if (("".equals(type) && obj instanceof String) || type.equals("String")) {//当前参数为String类型
			boolean needEscape = false;//是否添加不以默认“%”和“_”作为通配符
			//如果symbol包含“like”
			if(symbol.indexOf("like") > -1) {
				// Only operators that contain like read the wildcard preference.
				ApplicationContext app = ApplicationContextHolder.getApplicationContext();
				if(app != null){
					Preferences pref = app.getSystemPreferences();
					if(pref != null) {
						supportWildcards = pref.getBoolean("supportWildcards", true);//配置信息
					}
				}
				String objStr = obj.toString();//参数值
				// With wildcards switched off, half-width and full-width % and _ get a backtick in
				// front. For example rlike "123_45" becomes the value "123`_45%".
				if(!supportWildcards) {
					//转义参数值中的通配符
					objStr = objStr.replaceAll("%", "`%");
					objStr = objStr.replaceAll("_", "`_");
					objStr = objStr.replaceAll("％", "`％");
					objStr = objStr.replaceAll("＿", "`＿");
					obj = objStr;
				}
				// Also true when the caller's own value already held backtick-prefixed wildcards,
				// whatever the preference says.
				if(objStr.indexOf("`%") > -1 || objStr.indexOf("`_") > -1 || objStr.indexOf("`％") > -1 || objStr.indexOf("`＿") > -1) {
					needEscape = true;
				}
			}
			// like matches anywhere, llike matches the end of the text and rlike matches its
			// start, by the % added before and/or after the value.
			if (symbol.equals("like")) {
				StringBuffer objsb = new StringBuffer();//用来存储参数值
				objsb.append("%").append(obj).append("%");//前后都模糊匹配
				sb.append(fieldName).append(" like ? ");//字段名及占位符“?”
				types.add(Types.VARCHAR);//类型
				values.add(objsb.toString());//参数替换占位符
			} else if (symbol.equals("llike")) {
				StringBuffer objsb = new StringBuffer();//用来存储参数值
				objsb.append("%").append(obj);//前模糊匹配
				sb.append(fieldName).append(" like ? ");
				types.add(Types.VARCHAR);
				values.add(objsb.toString());
			} else if (symbol.equals("rlike")) {
				StringBuffer objsb = new StringBuffer();//用来存储参数值
				sb.append(fieldName).append(" like ? ");
				objsb.append(obj).append("%");//后模糊匹配
				types.add(Types.VARCHAR);
				values.add(objsb.toString());
			}else if (symbol.equals("likeand")) {
				// likeand splits on runs of whitespace: "a  b" gives "f like ?  and f like ? "
				// with "%a%" and "%b%".
				String str = obj.toString().trim();//参数值
				String[] strs = str.split("\\s{1,}"); //根据空格分隔字符串
				for (int i=0; i<strs.length; i++) {
				StringBuffer objsb = new StringBuffer();//存储参数值
				objsb.append("%").append(strs[i]).append("%");//模糊匹配
				if (i > 0) {
					sb.append(" and ");
				}
				sb.append(fieldName).append(" like ? ");
				types.add(Types.VARCHAR);
				values.add(objsb.toString());
				}
			}else if (symbol.equals("between")) {
				// Range text "1~9" binds 1 and 9 as VARCHAR; the value must be a String holding a
				// ~.
				String[] objs = ((String)obj).split("~");//区间查询，两端以“~”分隔
				sb.append(fieldName).append(" between ? and ? ");
				types.add(Types.VARCHAR);
				values.add(objs[0]);
				types.add(Types.VARCHAR);
				values.add(objs[1]);
			}else if (symbol.equals("in")) {//多个值以“,”分隔
				// "a,b,c" gives in (?,?,?) with one VARCHAR binding per item.
				String[] objs = ((String)obj).split(",");
				sb.append(fieldName).append(" in (");
				for (int i=0; i<objs.length; i++) {
					sb.append("?");//利用占位符方式，分割每个赋值
					if(i != objs.length -1 ){
						sb.append(",");
					}
					types.add(Types.VARCHAR);
					values.add(objs[i]);
				}
				sb.append(")");
			}else if (symbol.equals("is")){
				// The is value is checked by SqlCreator.checkIsValue and then written into the SQL
				// text with no placeholder.
				SqlCreator.checkIsValue(fieldName, obj);
				sb.append(fieldName).append(" is ").append(obj);
			}else {
				sb.append(fieldName).append(" ").append(symbol).append(" ? ");
				types.add(Types.VARCHAR);
				values.add(obj);
			}
			// Tells the database that the backtick marks the next wildcard as a literal character.
			if(needEscape) {
				sb.append(" escape '`' ");
			}

		}else if (( "".equals(type) && obj instanceof Number) || type.equals("Number") ) {//对应数字，包括小数、浮点数
			// Number conditions are bound as Types.INTEGER even for decimals, and each bound piece
			// must pass isNumber or a BusinessException is thrown.
			if (symbol.equals("between")) {
				String[] objs = ((String)obj).split("~");
				if (!isNumber(objs[0]) || !isNumber(objs[1])) {
					throw new BusinessException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.152","要求输入一个数字"));
				}
				sb.append(fieldName).append(" between ? and ? ");
				types.add(Types.INTEGER);
				values.add(objs[0]);
				types.add(Types.INTEGER);
				values.add(objs[1]);
			}else if (symbol.equals("in")) {
				String[] objs = ((String)obj).split(",");
				sb.append(fieldName).append(" in (");
				for (int i=0; i<objs.length; i++) {
					if (objs[i] instanceof String && !isNumber(objs[i])) {
						throw new BusinessException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.152","要求输入一个数字"));
					}
					sb.append("?");
					if(i!=objs.length-1){
						sb.append(",");
					}
					types.add(Types.INTEGER);
					values.add(objs[i]);
				}
				sb.append(")");
			}else {
				if (obj instanceof String && !isNumber((String)obj)) {
					throw new BusinessException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.152","要求输入一个数字"));
				}
				sb.append(fieldName).append(" ").append(symbol).append(" ? ");
				types.add(Types.INTEGER);
				values.add(obj);
			}
		}else if ( ("".equals(type) && obj instanceof Date) || type.equals("Date") ) {//对应日期
			// Date conditions depend on the database, so the adapter for this data source builds
			// the fragment and its bindings in the same three-part form.
			DBAdapter dba = DbAdapterFactory.getInstance().getDBAdapter(ds);
			List list = dba.getPreSqlForDate(fieldName, symbol, obj);
			sb.append(list.get(0));
			types.addAll((List)list.get(1));
			values.addAll((List)list.get(2));
		}
		sqlpart.add(0, sb);
		sqlpart.add(1, types);
		sqlpart.add(2, values);
		return sqlpart;
	}

	/**
	 * 用于测试
	 * @param args
	 */
	public static void main(String[] args) {
		// Sample run: one rlike condition on a base query that already has WHERE, printing the
		// SQL, the types and the values.
		Map params = new HashMap();
		params.put("aaaaa@rlike","123_45");
		
		String querySql = "SELECT * FROM CUST WHERE 1=1 ";
		List list = PreSqlCreator.getQuerySql(params, querySql, null, null);
		
		System.out.println(list.get(0));
		System.out.println(list.get(1));
		System.out.println(list.get(2));
	}
}
