package org.lorvalix.next.dao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.commons.prefs.Preferences;
import org.lorvalix.next.core.BeanWrapper;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.next.web.ApplicationContext;
import org.lorvalix.next.web.ApplicationContextHolder;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.persistent.jdbc.db.adapter.DBAdapter;
import org.lorvalix.persistent.jdbc.db.adapter.DbAdapterFactory;

/**
 * 根据<code>DBTable</code>对象或参数对象来自动生成各种CRUD操作的SQL语句
 */
public class SqlCreator {
    /**
     * Shared logger: getSimpleQuerySql writes the finished query to it at debug level, and mapRow
     * logs instantiation failures to it.
     */
    static final Log log = LogFactory.getLog(SqlCreator.class);
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Starts true and is overwritten from the "preventSqlInjection" system preference each time a
     * non-blank String condition is processed. The Object[] branch reads it without reloading it,
     * so that branch uses whatever value was loaded last.
     */
    private static Boolean preventSqlInjection = true; //防止注入
    /**
     * Reloaded from the "supportWildcards" preference inside getSqlpart for like-style symbols.
     * When false, % and _ in the value (half-width and full-width) are prefixed with a backtick.
     */
    private static Boolean supportWildcards = true; //通配符

    /**
     * 生成查询的sql语句<br>
     * 说明：
     * 现在的做法是会将request中的所有参数都加入到sql中进行查询<br>
     *
     * @param params    请求参数对象
     * @param querySql  sql
     * @return sql语句
     */
    @Deprecated
    public static String getSimpleQuerySql(Map params, String querySql) {
        //取出请求参数Map对象
        ParameterSet pset = new ParameterSet();
        // The removals below act on this new ParameterSet rather than on the caller's map.
        pset.putAll(params);
        //去掉分页、排序等控制参数
        pset.remove("limit");
        pset.remove("start");
        pset.remove("method");
        pset.remove("needTotal");
        // sort and dir are taken out so that they become the ORDER BY part instead of filter
        // conditions.
        String sort = (String) pset.remove("sort");
        String dir = (String) pset.remove("dir");
        //查询sql中是否有where关键字
        boolean hasWhere = false;
        //若果sql语句本身就带有where，则不用加where了
        if (querySql.toUpperCase().indexOf("WHERE") > -1) {
            // Any case-insensitive occurrence of WHERE counts, so for "select * from t where a=1"
            // every generated condition starts with " and " instead of " where ".
            hasWhere = true;
        }
        //生成的where查询部分，是根据客户端的传递过来的明确控制条件的参数
        StringBuffer where = new StringBuffer();
        // 遍历参数（如id, classfication, family等数据库字段, 控制条件如：name@like, length@> ）
        Iterator names = pset.keySet().iterator();
        // Only non-blank Strings and Numbers produce conditions; values of any other type are
        // skipped without output.
        while (names.hasNext()) {
            String name = (String) names.next();
            // Each accepted value adds exactly one condition, joined to the previous ones with "
            // and ".
            Object value = pset.get(name);
            // 是String类型的
            if (value instanceof String &&
                    (!((String) value).trim().equals(""))) {
                //单引号转义
                value = ((String) value).replace("'", "''");
                //如果where后面无条件并且自身有where则加where,若有条件则用and
                if (where.length() == 0 && hasWhere == false) {
                    where.append(" where ");
                } else {
                    where.append(" and ");
                }
                //若参数有控制控制的，如：name@like
                if (name.indexOf("@") != -1) {
                    //拆分name
                    String[] pn = name.split("@");
                    // Segment pn[0] is the column and pn[1] the operator; further segments are
                    // ignored in this overload. For example "name@like"="bo" gives "name like
                    // '%bo%'", and "age@>"="5" gives "age>'5'", with the value quoted.
                    checkName(pn[0]);
                    checkSymbol(pn[1]);
                    if (pn[1].equals("like")) {
                        where.append(pn[0]).append(" like '%").append(value).append("%'");
                    } else {
                        where.append(pn[0]).append(pn[1] + "'").append(value).append("'");
                    }
                } else {
                    // A String with no operator defaults to a contains-match: "name"="bo" becomes
                    // "name like '%bo%'".
                    checkName(name);
                    where.append(name).append(" like '%").append(value).append("%'");
                }
            } else if (value instanceof Number) {// 是数字类型
                //如果where后面无条件并且自身有where则加where,若有条件则用and
                if (where.length() == 0 & hasWhere == false) {
                    where.append(" where ");
                } else {
                    where.append(" and ");
                }
                //若参数有控制控制的，如：name@like
                if (name.indexOf("@") != -1) {
                    // Numbers are appended without quotes directly after the operator: "age@>="
                    // with 18 gives "age>=18".
                    String[] pn = name.split("@");
                    checkName(pn[0]);
                    checkSymbol(pn[1]);
                    where.append(pn[0]).append(pn[1]).append(value);
                } else {
                    // A Number with no operator becomes an equality: "id" with 7 gives "id = 7".
                    checkName(name);
                    where.append(name).append(" = ").append(value);
                }
            }
            // 其他类型暂不处理
        }
        //生成order部分
        StringBuffer order = new StringBuffer();
        // ORDER BY is added only for a non-empty sort. dir is checked and appended only when it
        // was supplied.
        if (sort != null && !sort.equals("")) {
            checkName(sort);
            order.append(" order by ").append(sort);
            if (dir != null) {
                checkDir(dir);
                order.append(" ").append(dir);
            }
        }
        //拼接sql
        StringBuffer sb = new StringBuffer();
        // The final text is the base SQL, then the WHERE and AND conditions, then ORDER BY, with
        // no separator beyond the leading spaces that each part carries.
        sb.append(querySql).append(where).append(order);
        return sb.toString();
    }

    /**
     * 生成查询的sql语句<br>
     * 说明：
     * 现在的做法是会将request中的所有参数都加入到sql中进行查询<br>
     *
     * @param params    请求参数对象
     * @param querySql  sql
     * @return sql语句
     */
    public static String getSimpleQuerySql(Map params, String querySql, DataSource ds) {
        // Passing no DBTable means no type-function wrapping, and the sort column is not qualified
        // with a table name.
        return getSimpleQuerySql(params, querySql, ds, null);
    }

    /**
     * 生成查询的sql语句<br>
     * 说明：
     * 现在的做法是会将request中的所有参数都加入到sql中进行查询<br>
     *
     * @param params    请求参数对象
     * @param querySql  sql
     * @return sql语句
     */
    public static String getSimpleQuerySql(Map params, String querySql, DataSource ds, DBTable dbTable) {
        //取出请求参数Map对象
        ParameterSet pset = new ParameterSet();
        // A null params map is allowed; in that case the result is querySql plus at most the sort
        // clause (none without params).
        if (params != null) {
            pset.putAll(params);
        }
        //去掉分页、排序等控制参数
        pset.remove("limit");
        pset.remove("start");
        pset.remove("method");
        // This overload also drops "sync". It reads "defaultSort", which must be a List of Maps
        // holding "field" and "dir" entries.
        pset.remove("sync");
        pset.remove("needTotal");
        List defaultSort = (List) pset.remove("defaultSort");
        String sort = (String) pset.remove("sort");
        String dir = (String) pset.remove("dir");
        //查询sql中是否有where关键字
        boolean hasWhere = false;
        //若果sql语句本身就带有where，则不用加where了
        if (querySql.toUpperCase().indexOf("WHERE") > -1) {
            hasWhere = true;
        }
        //生成的where查询部分，是根据客户端的传递过来的明确控制条件的参数
        StringBuffer where = new StringBuffer();
        // 遍历参数（如id, classfication, family等数据库字段 , 控制条件如：name@like, length@> ）
        Iterator names = pset.keySet().iterator();
        while (names.hasNext()) {
            String name = (String) names.next();
            Object value = pset.get(name);
            // Null values add no condition.
            if (value == null) {
                continue;
            }
            if (value instanceof String) {
                // Blank strings add no condition, so an empty form field does not restrict the
                // query.
                if (((String) value).trim().equals("")) {
                    continue;
                } else {
                	// The flag is reloaded for each non-blank String. With no application context
                	// or no preferences, the last stored static value stays in effect.
                	ApplicationContext app = ApplicationContextHolder.getApplicationContext();
        			if(app != null){
        				Preferences pref = app.getSystemPreferences();
        				if((pref != null)) {
        					preventSqlInjection = pref.getBoolean("preventSqlInjection", true);
        				}
        			}
                    // Single quotes are doubled, so O'Brien is embedded as O''Brien inside the
                    // quoted literal.
                    if (preventSqlInjection) {
                        value = ((String) value).replace("'", "''");
                    }
                }
            } else if (value instanceof Object[]) {
                // The array is cloned so that escaping its elements does not change the caller's
                // array. Each element later becomes one OR-ed alternative in assembleSql.
                Object[] arr = ((Object[]) value).clone();
                for (int i = 0; i < arr.length; i++) {
                    if (preventSqlInjection && arr[i] instanceof String) {
                        arr[i] = ((String) arr[i]).replace("'", "''");
                    }
                }
                value = arr;
            }

            // Keys follow field@symbol@type. "birthday@=@Date" gives fieldName birthday, symbol
            // "=" and type Date; "name" alone gives an empty symbol and type, and any fourth
            // segment is ignored.
            String[] pns = name.split("@");
            String fieldName = pns[0];
            String symbol;
            String type;
            if (pns.length == 1) {
                symbol = "";
                type = "";
            } else if (pns.length == 2) {
                symbol = pns[1];
                type = "";
            } else {
                symbol = pns[1];
                type = pns[2];
            }
            // Both parts are checked before anything is appended to where, so a rejected key
            // throws IllegalArgumentException and adds no text.
            checkName(fieldName);
            checkSymbol(symbol);

            // When the mapped field has a type function, each "?" in it is replaced by the value.
            // Numeric SQL types must pass isNumber and go in unquoted; other types go in quoted.
            // With a type function "upper(?)" and the value abc, the value becomes upper('abc').
            if (dbTable != null) {
                DBField field = dbTable.getField(fieldName);
                if (field != null) {
                    String typeFun = field.getTypeFun();
                    int sqlType = field.getSqlType();
                    if (typeFun != null && !typeFun.trim().equals("")) {
                        //数字类型不加引号
                        if (java.sql.Types.INTEGER == sqlType || java.sql.Types.FLOAT == sqlType
                                || java.sql.Types.REAL == sqlType
                                || java.sql.Types.DOUBLE == sqlType
                                || java.sql.Types.NUMERIC == sqlType
                                || java.sql.Types.DECIMAL == sqlType) {
                            if (!isNumber(value + "")) {
                                throw new BusinessException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.152", "要求输入一个数字"));
                            }
                            value = typeFun.replaceAll("\\?", value + "");
                        } else {
                            value = typeFun.replaceAll("\\?", "'" + value + "'");
                        }
                        //函数表达式以非String对象传入，不再按数字校验
                        value = new StringBuffer((String) value);
                        type = "Number";
                    }
                }
            }

            // hasWhere is passed on every call; assembleSql chooses between " where " and " and "
            // from the current length of the where buffer.
            assembleSql(where, hasWhere, fieldName, symbol, type, value, ds);
        }
        //生成order部分
        StringBuffer order = new StringBuffer();
        // The defaultSort entries are emitted from last to first.
        // [{field:a,dir:asc},{field:b,dir:desc}] becomes " order by b desc,a asc". These entries
        // do not go through checkName or checkDir.
        if (defaultSort != null && defaultSort.size() > 0) {
            order.append(" order by ");
            for(int i=defaultSort.size()-1;i>=0;i--) {
            	Map m = (Map)defaultSort.get(i);
                order.append(m.get("field")).append(" ").append(m.get("dir")).append(",");
            }
            // Removes the comma left after the last entry.
            if (order.lastIndexOf(",") == order.length() - 1) {
                order.deleteCharAt(order.length() - 1);
            }
        }
        if (sort != null && !sort.equals("")) {
            checkName(sort);
            // order starts with " order by ", so the match is at index 1 and the whole default
            // clause is deleted; an explicit sort replaces defaultSort. When order is empty the
            // index is -1 and nothing is deleted.
            int orderIndex = order.indexOf("order by ");
            if (orderIndex > 0) {
                order.delete(orderIndex, order.length());
            }
            if (dbTable != null) {
                // getFields() is keyed by property name. A mapped sort is rewritten to
                // table.column, for example "userName" to "t_user.user_name"; an unmapped sort is
                // used as given.
                DBField field = (DBField) dbTable.getFields().get(sort);
                if (field != null) {
                    order.append(" order by ").append(dbTable.getName() + "." + field.getName());
                } else {
                    order.append(" order by ").append(sort);
                }
            } else {
                order.append(" order by ").append(sort);
            }
            // dir must be empty, asc or desc, in any case; anything else throws.
            if (dir != null) {
                checkDir(dir);
                order.append(" ").append(dir);
            }
        }
        //拼接sql
        StringBuffer sb = new StringBuffer();
        sb.append(querySql).append(where).append(order);
        log.debug("sql=" + sb.toString());
        return sb.toString();
    }

    /**
     * 组装sql(为区别于getSimpleQuerySql方法，故使用assembleSql来处理，处理思路与getSimpleQuerySql相同)
     *
     * @param sb        StringBuffer对象
     * @param hasWhere  判断是否需要添加where关键字
     * @param fieldName 查询条件中属性名
     * @param symbol    "like"、"@between"
     * @param type      String、Date
     * @param value     查询条件值
     */
    private static void assembleSql(StringBuffer sb, boolean hasWhere, String fieldName, String symbol, String type, Object value, DataSource ds) {
        // The first condition opens the WHERE clause only when the base SQL has none; every later
        // condition, or any condition on SQL that already has WHERE, is joined with " and ".
        if (sb.length() == 0 && hasWhere == false) {
            sb.append(" where ");
        } else {
            sb.append(" and ");
        }
        // An array value becomes a parenthesised OR group on one column. name@like with ["a","b"]
        // gives " ( name like '%a%' or name like '%b%' ) ".
        if (value instanceof Object[]) {
            sb.append(" ( ");
            Object[] h = (Object[]) value;
            int z = h.length;
            for (int k = 0; k < z; k++) {
                sb.append(getSqlpart(fieldName, symbol, type, h[k], ds));//获取单个条件的sql片段
                //同一属性加or
                if (k != z - 1) {
                    sb.append(" or ");
                }
            }
            sb.append(" ) ");
        } else {
            sb.append(getSqlpart(fieldName, symbol, type, value, ds));
        }
    }

    /**
     * 判断是否是数字类型
     *
     * @param str e.g.="1",="a"
     * @return true="1",false="a"
     */
    private static boolean isNumber(String str) {
        // Anything BigDecimal can parse counts as a number, such as "-2.5" or "1e3". Blanks,
        // surrounding spaces and null (its NullPointerException is caught too) give false.
        try {
            new BigDecimal(str);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 校验字段名或排序名
     */
    static void checkName(String name) {
        // Identifiers may hold only letters, digits, underscore, $ and dot (so table.column
        // passes). Spaces, quotes, parentheses and the empty string are rejected.
        if (name == null || !name.matches("[\\p{L}\\p{N}_$.]+")) {
            throw new IllegalArgumentException("无效的字段名: " + name);
        }
    }

    /**
     * 校验比较符号
     */
    static void checkSymbol(String symbol) {
        // Case-insensitive whitelist of operators. The empty first alternative accepts "" (plain
        // equality), while null is rejected.
        if (symbol == null || !symbol.matches("(?i)|=|<|>|<=|>=|<>|!=|like|llike|rlike|likeand|between|in|is")) {
            throw new IllegalArgumentException("无效的比较符号: " + symbol);
        }
    }

    /**
     * 校验排序方向
     */
    static void checkDir(String dir) {
        // dir must be non-null. After trimming it may be empty, asc or desc in any case; callers
        // check for null before calling.
        if (!dir.trim().matches("(?i)|asc|desc")) {
            throw new IllegalArgumentException("无效的排序方向: " + dir);
        }
    }

    /**
     * 校验is条件的值
     */
    static void checkIsValue(String fieldName, Object value) {
        // Only "null" or "not null" (any case, any whitespace between the words) is accepted,
        // because getSqlpart appends this value literally after "is".
        if (!value.toString().trim().matches("(?i)null|not\\s+null")) {
            throw new IllegalArgumentException("无效的查询条件: " + fieldName);
        }
    }

    /**
     * 获取sql语句，如：getSqlpart("birthday","@=","Date",beginTime,ds)，分别对应：fieldName、symbol、type、value
     *
     * @param fieldName 查询条件中属性名
     * @param symbol    查询条件属性名后添加的符号，如：@=、@<=、like等
     * @param type      参数类型
     * @param value     查询条件中对应要查询的值
     * @param ds        数据源
     * @return 返回如：birthday='1999-11-04'
     */
    public static StringBuffer getSqlpart(String fieldName, String symbol, String type, Object value, DataSource ds) {
        // The branch is chosen by the explicit type or, when type is empty, by the runtime class
        // of value (String, Number, Date). type must be non-null. A value matching no branch
        // yields an empty buffer.
        StringBuffer sb = new StringBuffer();
        if ("".equals(symbol)) {
            // An empty symbol means equality.
            symbol = "=";
        }
        //比较符号统一转为小写再比较
        symbol = symbol.toLowerCase();
        //普通字符串类型
        if (("".equals(type) && value instanceof String) ||
                (type.equals("String"))) {
        	boolean needEscape = false;
            //like两边都有%或_的情况加escape '`'
            if(symbol.indexOf("like")>-1) {
            	// The wildcard preference is reloaded only for symbols containing "like"; without
            	// an application context the previous static value stays.
            	ApplicationContext app = ApplicationContextHolder.getApplicationContext();
    			if(app != null){
    				Preferences pref = app.getSystemPreferences();
    				if((pref != null)) {
    					supportWildcards = pref.getBoolean("supportWildcards", true);
    				}
    			}
            	String objStr = value.toString();
            	//若不支持通配符,则将输入字符串原样解析
            	if(!supportWildcards) {
            		// With wildcards off, "50%" becomes "50`%", and the escape '`' clause added
            		// below makes the database match a literal percent sign.
            		objStr = objStr.replaceAll("%", "`%");
            		objStr = objStr.replaceAll("_", "`_");
            		objStr = objStr.replaceAll("％", "`％");
            		objStr = objStr.replaceAll("＿", "`＿");
            		value = objStr;
            	}
            	//通过escape '`'转义一个'`',一个'%' or '_'
            	if (objStr.indexOf("`%") > -1 || objStr.indexOf("`_") > -1 || objStr.indexOf("`％") > -1 || objStr.indexOf("`＿") > -1) {
            		needEscape = true;
            	}
            }
            // like matches anywhere ('%v%'), llike matches a suffix ('%v') and rlike matches a
            // prefix ('v%').
            if (symbol.equals("like")) {
                sb.append(fieldName).append(" like '%").append(value).append("%'");
            } else if (symbol.equals("llike")) {
                sb.append(fieldName).append(" like '%").append(value).append("'");
            } else if (symbol.equals("rlike")) {
                sb.append(fieldName).append(" like '").append(value).append("%'");
            } else if (symbol.equals("likeand")) {
                // likeand splits on runs of whitespace and ANDs one contains-match per word. "red
                // car" gives "f like '%red%'  and f like '%car%' ".
                String str = value.toString().trim();
                String[] values = str.split("\\s{1,}");
                for (int i = 0; i < values.length; i++) {
                    if (i > 0) sb.append(" and ");
                    sb.append(fieldName).append(" like '%").append(
                            values[i]).append("%' ");
                }
            } else if (symbol.equals("between")) {
                //要求自己拼成：num@between="1~100"这种形式
                String[] objs = ((String) value).split("~");
                // The value must look like "a~m"; that gives "f between 'a' and 'm'", with both
                // ends quoted as strings.
                sb.append(fieldName).append(" between '").append(objs[0]).append("' and ").append("'").append(objs[1]).append("'");
            } else if (symbol.equals("in")) {
                //要求拼成：name@in="a,b,c"
                String[] objs = ((String) value).split(",");
                // "a,b,c" gives "f in ('a','b','c')"; the items are not trimmed, so "a, b" keeps
                // the space in ' b'.
                sb.append(fieldName).append(" in (");
                for (int i = 0; i < objs.length; i++) {
                    sb.append("'").append(objs[i]).append("'");
                    if (i != objs.length - 1) {
                        sb.append(",");
                    }
                }
                sb.append(")");
            } else if (symbol.equals("is")) {
                // The value is checked before it is appended unquoted after "is".
                checkIsValue(fieldName, value);
                sb.append(fieldName).append(" is ").append(value);
            } else {
                // Any other whitelisted operator quotes the value: "<>" with x gives "f <> 'x'".
                sb.append(fieldName).append(" ").append(symbol).append(" '").append(value).append("'");
            }
            if(needEscape) {
            	// One escape clause covers the whole fragment, including each term of likeand.
            	sb.append(" escape '`' ");
            }
        } else if (("".equals(type) && value instanceof Number) ||
                (type.equals("Number"))) {//数字类型
            //要求自己拼成：num@between="1~100"这种形式
            if (symbol.equals("between")) {
                // A numeric between needs a String "lo~hi" whose two ends both parse as numbers;
                // "1~100" gives "f between 1 and 100", unquoted.
                String[] objs = ((String) value).split("~");
                if ((!isNumber(objs[0])) || (!isNumber(objs[1]))) {
                    throw new BusinessException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.152", "要求输入一个数字"));
                }
                sb.append(fieldName).append(" between ").append(objs[0]).append(" and ").append(objs[1]);
            } else if (symbol.equals("in")) {
                //要求拼成：num@in="1,2,3"
                if (value instanceof String) {
                    // Each comma-separated part is checked after trimming, but the original text
                    // is appended, so "1, 2" gives "f in (1, 2)". Values that are not Strings,
                    // such as a type-function StringBuffer, are not checked.
                    String[] objs = ((String) value).split(",");
                    for (int i = 0; i < objs.length; i++) {
                        if (!isNumber(objs[i].trim())) {
                            throw new BusinessException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.152", "要求输入一个数字"));
                        }
                    }
                }
                sb.append(fieldName).append(" in (");
                sb.append(value);
                sb.append(")");
            } else {
                // Only String values are checked; Numbers and StringBuffers are appended as they
                // are, with spaces around the operator.
                if ((value instanceof String) && (!isNumber((String) value))) {
                    throw new BusinessException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.152", "要求输入一个数字"));
                }
                sb.append(fieldName).append(" ").append(symbol).append(" ").append(value);
            }
        } else if (("".equals(type) && value instanceof Date) || (type.equals("Date"))) {//日期时间类型

            // Date syntax differs between databases, so the adapter for this data source builds
            // the whole fragment. The value may be a Date or a String, as in main.
            DBAdapter dba = DbAdapterFactory.getInstance().getDBAdapter(ds);
            sb.append(dba.getSqlForDate(fieldName, symbol, value));
        }
        return sb;
    }

    /**
     * 获得insert的SQL语句
     *
     * @param obj 被映射的DBTable
     * @return 索引-1 是语句 索引-2是参数类型
     */
    @SuppressWarnings("unchecked")
    public static List getInsertSql(DBTable obj) {
        // The returned list holds the insert text at index 0 and the placeholder types at index 1.
        List list = new ArrayList();
        StringBuffer s = new StringBuffer();
        s.append("insert into ").append(obj.getName());
        Map map = new HashMap();
        // Large fields are merged in after the regular ones, so a key present in both maps uses
        // the large-field entry.
        map.putAll(obj.getFields());
        map.putAll(obj.getLargeFields());
        // Sized for every field; database-generated columns leave slots unused, and the array is
        // cut to paraNum below.
        int[] types = new int[map.keySet().size()];
        Iterator it = map.keySet().iterator();
        int paraNum = 0;
        if (it != null) {
            s.append("(");
            while (it.hasNext()) {
                String field = (String) it.next();
                DBField dbf = (DBField) map.get(field);
                // Database-generated columns are left out. When the skipped one is the last key,
                // the comma written after the previous column is removed.
                if (dbf.isDbGen()) {
                    if (it.hasNext() == false) {
                        s.deleteCharAt(s.length() - 1);
                    }
                    continue;
                }
                s.append(dbf.getName());
                // The types are recorded in column order, so types[i] describes the i-th "?".
                types[paraNum++] = dbf.getSqlType();
                if (it.hasNext()) {
                    s.append(",");
                }
            }
            s.append(")");
        }
        // With fields id (generated), name and age this gives "insert into t(name,age)
        // values(?,?)"; the column order follows HashMap iteration.
        if (paraNum > 0) {
            s.append(" values(");
            for (int i = 0; i < paraNum; i++) {
                s.append("?");
                if (i < paraNum - 1) {
                    s.append(",");
                }
            }
            s.append(")");
        }

        list.add(s.toString());
        int[] types1 = new int[paraNum];
        // Keeps only the filled slots, so the type array length equals the number of placeholders.
        System.arraycopy(types, 0, types1, 0, paraNum);
        list.add(types1);
        return list;
    }

    /**
     * 获得update的SQL语句
     *
     * @param obj 被映射的DBTable
     * @return 索引-1 是语句 索引-2是参数类型
     */
    @SuppressWarnings("unchecked")
    public static List getUpdateSql(DBTable obj, boolean hasLarge) {
        List list = new ArrayList();
        StringBuffer sb = new StringBuffer();
        sb.append("update ").append(obj.getName());

        Map map = new HashMap();
        map.putAll(obj.getFields());
        // Large columns are included only when hasLarge is set; getUpdateValues must get the same
        // flag (hasFile) so the values line up.
        if (hasLarge)
            map.putAll(obj.getLargeFields());
        int[] types = new int[map.keySet().size()];
        Iterator it = map.keySet().iterator();
        int paraNum = 0;
        if (it != null) {
            sb.append(" set ");
            while (it.hasNext()) {
                String field = (String) it.next();
                // Key columns are left out of SET because addWhereForKeys binds them in the WHERE
                // clause.
                if (isKeyField(obj, field)) continue;
                DBField dbf = (DBField) map.get(field);
                if (dbf.isDbGen()) {
                    continue;
                }
                types[paraNum++] = dbf.getSqlType();
                sb.append(dbf.getName() + "=?");
                sb.append(",");
            }
            // Drops the trailing comma after the last "col=?".
            sb.deleteCharAt(sb.length() - 1);
        }
        list.add(sb.toString());
        // Extra slots at the end are for the key placeholders, which addWhereForKeys fills.
        int[] types1 = new int[paraNum + obj.getIds().length];
        System.arraycopy(types, 0, types1, 0, paraNum);
        list.add(types1);
        // With two keys the result looks like "update t set a=?,b=? where t.id1=? and t.id2=?".
        addWhereForKeys(list, obj);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static boolean isKeyField(DBTable obj, String name) {
        String[] ids = obj.getIds();
        for (int i = 0; i < ids.length; i++) {
            if (name.equals(ids[i])) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static List addWhereForKeys(List list, DBTable obj) {
        // Expects the list layout from the builders: the SQL at index 0 and the type array,
        // pre-sized with room for the keys, at index 1.
        String str = (String) list.get(0);
        int[] types = (int[]) list.get(1);
        StringBuffer sb = new StringBuffer(str);
        String[] ids = obj.getIds();
        // Without " WHERE " a new clause is opened. With one, " and" is added only when the text
        // contains "1=1", which getFromAndWhereSQL writes.
        if (str.toUpperCase().indexOf(" WHERE ") < 0) {
            sb.append(" where");
        } else {
            if (str.indexOf("1=1") > 0) {
                sb.append(" and");
            }
        }
        for (int i = 0; i < ids.length; i++) {
            // Keys are looked up only among the regular fields; an id with no such field throws
            // SystemException.
            DBField keyfield = (DBField) obj.getFields().get(ids[i]);
            if (keyfield == null) {
                throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.153", "类{0}中，不存在名称为{1}的Field，请正确声明主键对应的Field名称", new Object[]{obj.getClasstype().getName(), ids[i]}));
            }
            sb.append(" ");
            sb.append(obj.getName()).append(".");

            String typeFun = keyfield.getTypeFun();
            sb.append(keyfield.getName());
            // A field with a type function writes that function text after "=" instead of a bare
            // "?".
            if (typeFun != null && !typeFun.trim().equals("")) {
                sb.append("=").append(typeFun);
            } else {
                sb.append("=?");
            }
            // The key types go in the last ids.length slots: with 5 slots and 2 ids, keys 0 and 1
            // land at indexes 3 and 4.
            int m = types.length - ids.length + i;
            types[m] = keyfield.getSqlType();
            // Keys are joined with " and", in the order of getIds(), which getUpdateValues also
            // uses for the key values.
            if (i < ids.length - 1) sb.append(" and");
        }
        list.set(0, sb.toString());
        return list;
    }

    /**
     * 获取删除的sql语句，一般返回 ： delete from scott_emp
     *
     * @param obj 被映射的DBTable
     * @return Sql语句
     */
    @SuppressWarnings("unchecked")
    public static List getDelSql(DBTable obj) {
        List list = new ArrayList();
        // Only key placeholders are bound, so the type array holds exactly ids.length slots before
        // addWhereForKeys fills them.
        String[] ids = obj.getIds();
        int[] types = new int[ids.length];
        StringBuffer sb = new StringBuffer();
        sb.append("delete from ").append(obj.getName());
        list.add(sb.toString());
        list.add(types);
        addWhereForKeys(list, obj);
        return list;
    }

    /**
     * 获取得到实体的Sql语句
     *
     * @param obj <code>DBTable</code>
     * @return 一般返回格式： select * from scott_emp where id=?
     */
    @SuppressWarnings("unchecked")
    public static List getDetailSql(DBTable obj) {
        List list = new ArrayList();
        // Only the key conditions carry placeholders, so the types are sized to the ids alone.
        int[] types = new int[obj.getIds().length];
        StringBuffer s = new StringBuffer();

        Map fields = new HashMap();
        fields.putAll(obj.getFields());
        fields.putAll(obj.getLargeFields());
        Iterator it = fields.keySet().iterator();
        // Class fields are columns of joined foreign tables and are prefixed with that table's
        // name.
        Iterator classit = obj.getClassFields().keySet().iterator();
        if (it != null) {
            s.append("select ");

            boolean first = true;
            while (it.hasNext()) {
                if (first == false) {
                    s.append(",");
                } else {
                    first = false;
                }

                String field = (String) it.next();
                DBField dbf = (DBField) fields.get(field);
                // The table's own columns are prefixed with its name, so names do not clash with
                // foreign-table columns.
                s.append(obj.getName()).append(".");
                s.append(dbf.getName());
            }
            while (classit.hasNext()) {
                if (first == false) {
                    s.append(",");
                } else {
                    first = false;
                }

                String field = (String) classit.next();
                DBField dbf = (DBField) obj.getClassFields().get(field);
                s.append(dbf.getForeignTable()).append(".");
                s.append(dbf.getName());
            }
        }
        //去掉where前多余的逗号
        if (s.toString().endsWith(",")) {
            s.deleteCharAt(s.length() - 1);
        }
        //拼接表
        s.append(getFromAndWhereSQL(obj));
        // The whole text so far is upper-cased, including the relation condition. The key clause
        // added next keeps its original case, and the "1=1" check in addWhereForKeys still
        // matches.
        list.add(s.toString().toUpperCase());
        list.add(types);
        addWhereForKeys(list, obj);
        return list;
    }

    //所有fields的查询语句
    @SuppressWarnings("unchecked")
    public static String getQuerySql(DBTable obj, String scope) {
        StringBuffer s = new StringBuffer();
        Map fields = new HashMap();
        fields.putAll(obj.getFields());
        fields.putAll(obj.getLargeFields());
        Iterator it = fields.keySet().iterator();
        Iterator classit = obj.getClassFields().keySet().iterator();
        if (it != null) {
            s.append("select ");
            boolean first = true;
            while (it.hasNext()) {
                if (first == false) {
                    s.append(",");
                } else {
                    first = false;
                }
                String field = (String) it.next();
                DBField dbf = (DBField) fields.get(field);
                s.append(obj.getName()).append(".");
                s.append(dbf.getName());
            }
            while (classit.hasNext()) {
                if (first == false) {
                    s.append(",");
                } else {
                    first = false;
                }

                String field = (String) classit.next();
                DBField dbf = (DBField) obj.getClassFields().get(field);

                s.append(dbf.getForeignTable()).append(".");
                s.append(dbf.getName());
            }
        }
        //去掉where前多余的逗号
        if (s.toString().endsWith(",")) {
            s.deleteCharAt(s.length() - 1);
        }
        //拼接表
        s.append(getFromAndWhereSQL(obj));
        String sql = s.toString().toUpperCase();
        return sql;
    }

    @SuppressWarnings("unchecked")
    private static String getFromAndWhereSQL(DBTable obj) {
        StringBuffer s = new StringBuffer();
        // Foreign tables are listed after the main table, separated by commas, and joined through
        // the relations text.
        s.append(" from ").append(obj.getName());
        Set<String> ftableNames = obj.getForeignTableNames();
        if (ftableNames != null) {
            Iterator namesIt = ftableNames.iterator();
            while (namesIt.hasNext()) {
                s.append(",");
                s.append(namesIt.next());
            }
        }
        // "where 1=1" lets later code append conditions with " and " without checking whether a
        // condition already exists.
        s.append(" where 1=1 ");
        String relations = obj.getRelations();
        if (relations != null && !relations.equals("")) {
            s.append(" and ");
            s.append(obj.getRelations());
        }
        return s.toString();
    }

    /**
     * 获取对象<code>obj</code> 在insert时需要被执行的参数
     *
     * @param table DBTable结构
     * @param obj   要操作的对象
     * @return 返回参数对象的列表
     */
    @SuppressWarnings("unchecked")
    public static Object[] getInsertValues(DBTable table, Object obj) {


        // Values follow the iteration of a HashMap filled like the one in getInsertSql, and
        // generated columns are skipped in both, so the two methods give matching counts.
        BeanWrapper wrapper = new BeanWrapper(obj);

        Map map = new HashMap();
        map.putAll(table.getFields());
        map.putAll(table.getLargeFields());
        Iterator it = map.entrySet().iterator();
        List fieldVals = new ArrayList();
        while (it.hasNext()) {
            Map.Entry en = (Map.Entry) it.next();
            DBField field = (DBField) en.getValue();
            if (field.isDbGen()) {
                continue;
            }
            String name = (String) en.getKey();
            // Every non-generated mapped property must have a getter; otherwise SystemException.
            if (!wrapper.isReadableProperty(name))
                throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.155", "属性{0}不可读", new Object[]{name}));
            try {
                Object value = wrapper.getPropertyValue(name);
                //上传文件转为流来处理
                if (value != null && value instanceof UploadFile) {
                    // A StreamLoadFile, created by mapRow from a stored column, is passed on as
                    // its stream without re-encoding.
                    if (value instanceof StreamLoadFile) {
                        value = ((StreamLoadFile) value).getInputStream();
                    } else {
                        // Other uploads are stored as: one byte holding the length of the UTF-8
                        // "fileName:contentType" text, then that text, then the file bytes.
                        String nameType = ((UploadFile) value).getFileName() + ":" + ((UploadFile) value).getContentType();
                        value = ((UploadFile) value).getInputStream();
                        ByteArrayInputStream is = null;
                        if (value instanceof ByteArrayInputStream) {
                            is = (ByteArrayInputStream) value;
                        } else if (value instanceof FileInputStream) {
                            FileInputStream fistream = (FileInputStream) value;
                            FileChannel channel = fistream.getChannel();
                            // The whole file is read into a buffer sized by the channel; the loop
                            // ends when read returns 0 or -1.
                            ByteBuffer byteBuffer = ByteBuffer.allocate((int) channel.size());
                            while ((channel.read(byteBuffer)) > 0) {
                            }
                            is = new ByteArrayInputStream(byteBuffer.array());
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        //先写入"文件名:类型"的长度和内容，再写入文件内容
                        byte[] bNT = nameType.getBytes("UTF8");
                        baos.write(bNT.length);
                        baos.write(bNT);
                        if (is != null) {
                            int len = 0;
                            byte[] buf = new byte[1024];
                            while ((len = is.read(buf, 0, buf.length)) != -1) {
                                baos.write(buf, 0, len);
                            }
                        }
                        byte[] buffer = baos.toByteArray();
                        value = new ByteArrayInputStream(buffer);
                    }
                }
                // A field with a UUID generator gets a generated value when it is null or empty.
                // The value is also written back to the bean so the caller sees the new key.
                if (field.getUuid() != null && (value == null || value.equals(""))) {
                    value = field.getUuid().generate();
                    wrapper.setPropertyValue(name, value);
                }
                fieldVals.add(value);

            } catch (FileNotFoundException e) {
                throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.154", "获取文件内容流出错"), e);
            } catch (IOException e) {
                throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.154", "获取文件内容流出错"), e);
            }
        }
        return fieldVals.toArray(new Object[fieldVals.size()]);
    }

    /**
     * 获取对象<code>obj</code> 在update时需要被执行的参数
     *
     * @param table DBTable结构
     * @param obj   要操作的对象
     * @return 返回参数对象的列表
     */
    @SuppressWarnings("unchecked")
    public static Object[] getUpdateValues(DBTable table, Object obj, boolean hasFile) {


        // The key and generated-column filter matches getUpdateSql, and key values are added last
        // to match the WHERE placeholders.
        BeanWrapper wrapper = new BeanWrapper(obj);

        Map map = new HashMap();
        map.putAll(table.getFields());
        if (hasFile)
            map.putAll(table.getLargeFields());
        Iterator it = map.entrySet().iterator();
        List objs = new ArrayList();
        int i = 0;
        while (it.hasNext()) {
            Map.Entry en = (Map.Entry) it.next();
            DBField field = (DBField) en.getValue();

            String name = (String) en.getKey();
            // Keys are skipped here and appended at the end; generated columns are skipped as they
            // are in the SET list.
            if (isKeyField(table, name) || field.isDbGen()) {
                continue;
            }
            if (!wrapper.isReadableProperty(name))
                throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.155", "属性{0}不可读", new Object[]{name}));
            try {
                Object value = wrapper.getPropertyValue(name);
                if (value != null && value instanceof UploadFile) {
                    // Uses the same length, name:type and content layout as getInsertValues; a
                    // StreamLoadFile passes its stream through unchanged.
                    if (!(value instanceof StreamLoadFile)) {
                        String nameType = ((UploadFile) value).getFileName() + ":" + ((UploadFile) value).getContentType();
                        value = ((UploadFile) value).getInputStream();
                        ByteArrayInputStream is = null;
                        if (value instanceof ByteArrayInputStream) {
                            is = (ByteArrayInputStream) value;
                        } else if (value instanceof FileInputStream) {
                            FileInputStream fistream = (FileInputStream) value;
                            FileChannel channel = fistream.getChannel();
                            ByteBuffer byteBuffer = ByteBuffer.allocate((int) channel.size());
                            while ((channel.read(byteBuffer)) > 0) {
                            }
                            is = new ByteArrayInputStream(byteBuffer.array());
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        //先写入"文件名:类型"的长度和内容，再写入文件内容
                        byte[] bNT = nameType.getBytes("UTF8");
                        baos.write(bNT.length);
                        baos.write(bNT);
                        if (is != null) {
                            int len = 0;
                            byte[] buf = new byte[1024];
                            while ((len = is.read(buf, 0, buf.length)) != -1) {
                                baos.write(buf, 0, len);
                            }
                        }
                        byte[] buffer = baos.toByteArray();
                        value = new ByteArrayInputStream(buffer);

                    } else {
                        value = ((StreamLoadFile) value).getInputStream();
                    }
                }
                objs.add(value);
                i++;
            } catch (FileNotFoundException e) {
                throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.154", "获取文件内容流出错"), e);
            } catch (IOException e) {
                throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.154", "获取文件内容流出错"), e);
            }
        }
        //添加ids值
        String[] ids = table.getIds();
        for (int n = 0; n < ids.length; n++) {
            // Key values are added in getIds() order, the order addWhereForKeys writes the key
            // conditions.
            objs.add(wrapper.getPropertyValue(ids[n]));
        }
        return objs.toArray(new Object[objs.size()]);
    }

    /**
     * 获取对象<code>obj</code>的主键值
     *
     * @param table DBTable结构
     * @param obj   要操作的对象
     * @return 返回参数对象的列表
     */
    @SuppressWarnings("unchecked")
    public static Object[] getKeyValues(DBTable table, Object obj) {
        // The values come back in getIds() order, one per key, for binding to the WHERE
        // placeholders of getDelSql or getDetailSql.
        BeanWrapper wrapper = new BeanWrapper(obj);
        String[] ids = table.getIds();
        Object[] objs = new Object[ids.length];
        for (int i = 0; i < ids.length; i++) {
            if (!wrapper.isReadableProperty(ids[i]))
                throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.155", "属性{0}不可读", new Object[]{ids[i]}));
            try {
                // Any failure while reading a getter is wrapped in a SystemException that names
                // the property.
                Object value = wrapper.getPropertyValue(ids[i]);
                objs[i] = value;
            } catch (Exception e) {
                throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.156", "获取属性{0}出错", new Object[]{ids[i]}), e);
            }
        }
        return objs;
    }

    /**
     * 根据ctype映射出结果
     *
     * @param table 数据库的表对象的映射
     * @return 返回根据ResultSet结果集映射的对象
     */
    @SuppressWarnings("unchecked")
    public static Object mapRow(DBTable table, ResultSet rs, int rowNum) {
        Object obj = null;
        try {
            // The mapped class needs an accessible no-argument constructor. A failure is only
            // logged, and obj stays null.
            obj = table.getClasstype().newInstance();
        } catch (Exception e1) {
            log.error(e1);
        }
        BeanWrapper wrapper = new BeanWrapper(obj);
        Map allFields = new HashMap();
        allFields.putAll(table.getFields());
        allFields.putAll(table.getLargeFields());
        // Foreign-table columns are mapped as well, so every regular, large and class field must
        // have a matching writable property.
        allFields.putAll(table.getClassFields());
        Iterator it = allFields.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry en = (Map.Entry) it.next();
            String name = (String) en.getKey();
            DBField dbField = (DBField) en.getValue();
            if (!wrapper.isWritableProperty(name)) {
                throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.157", "属性{0}不可写", new Object[]{name}));
            }
            try {
                // The column is read by its DBField column name, using the getter chosen by
                // getValue for its SQL type.
                Object value = getValue(rs, dbField.getName(), dbField.getSqlType());
                Class clazz = dbField.getType();
                // Properties of type UploadFile get a StreamLoadFile wrapping an InputStream, a
                // Blob's binary stream or a Clob's ASCII stream; any other value is set unchanged.
                if (clazz == UploadFile.class) {
                    if (value instanceof InputStream)
                        value = new StreamLoadFile((InputStream) value);
                    else if (value instanceof Blob) {
                        try {
                            value = new StreamLoadFile(((Blob) value).getBinaryStream());
                        } catch (SQLException e) {
                            throw new SystemException(e);
                        }
                    } else if (value instanceof Clob) {
                        try {
                            value = new StreamLoadFile(((Clob) value).getAsciiStream());
                        } catch (SQLException e) {
                            throw new SystemException(e);
                        }
                    }
                }
                wrapper.setPropertyValue(name, value);
            } catch (SQLException e) {
                throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.157", "属性{0}不可写", new Object[]{name}), e);
            }
        }
        return obj;
    }

    /**
     * 按sql类型从结果集中取值。
     *
     * @param rs   结果集
     * @param name 列名
     * @param type sql类型
     * @return 列值
     * @throws SQLException
     */
    public static Object getValue(ResultSet rs, String name, int type) throws SQLException {
        // The primitive getters follow JDBC and return 0 for SQL NULL, so a NULL INTEGER column is
        // read as 0, not null. BIT is read as a byte, and unlisted types fall back to getObject.
        switch (type) {
            case Types.BIT:
                return rs.getByte(name);
            case Types.TINYINT:
            case Types.INTEGER:
            case Types.SMALLINT:
                return rs.getInt(name);
            case Types.BIGINT:
                return rs.getLong(name);
            case Types.CHAR:
            case Types.VARCHAR:
                return rs.getString(name);
            case Types.NUMERIC:
            case Types.DECIMAL:
                return rs.getBigDecimal(name);
            case Types.FLOAT:
            case Types.REAL:
                return rs.getFloat(name);
            case Types.DOUBLE:
                return rs.getDouble(name);
            case Types.TIMESTAMP:
                return rs.getTimestamp(name);
            default:
                return rs.getObject(name);
        }

    }

    /**
     * Demo entry point: it builds a query with one date condition against the data source named
     * "dataSource".
     */
    public static void main(String[] args) {


        DataSource ds = DataSourceFactory.defaultFactory.getDataSource("dataSource");
        String sql = "select * from cust";
        Map map = new HashMap();
        map.put("birthday@=@Date", "2009-11-04 00:00:00");
        // The key "birthday@=@Date" gives field birthday, symbol "=" and type Date, so the
        // condition comes from the database adapter after " where ".
        sql = SqlCreator.getSimpleQuerySql(map, sql, ds);
        System.out.println(sql);

    }
}
