/*
 * Default database adapter whose methods subclasses override per server. Paging is refused:
 * supportsLimit returns false, and the three paging methods throw UnsupportedOperationException
 * with a localized message. getCountSql wraps any query in a COUNT(1) derived table. Error codes
 * and a lazily built exception translator are held per instance. The date helpers build to_date
 * conditions either as literal SQL or as placeholders with separate type and value lists.
 */
package org.lorvalix.persistent.jdbc.db.adapter;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.jdbc.core.SQLErrorCodeSQLExceptionTranslator;
import org.lorvalix.persistent.jdbc.core.SQLErrorCodes;
import org.lorvalix.persistent.jdbc.core.SQLExceptionTranslator;

/**
 * 数据库适配类
 * <p>
 * 如果要适配具体的数据库服务器,将提供的默认实现的方法加以覆盖即可
 * </p>
 */
public class DBAdapter {
	/**
	 * The translator built in getExceptionTranslator receives this object. setErrorCodes therefore
	 * affects it only when called before the first getExceptionTranslator call.
	 */
	private SQLErrorCodes errorCodes = new SQLErrorCodes();
	private SQLExceptionTranslator exceptionTranslator;
	/**
	 * One formatter is shared by all instances and threads. SimpleDateFormat keeps mutable state,
	 * so formatDate locks on it.
	 */
	protected static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	protected static final Log log = LogFactory.getLog(DBAdapter.class);

	/**
	 * 判断所传入的查询语句是否支持分页
	 * 
	 * @param sql
	 *            查询语句本身
	 * @return true表示支持,其他情况都是false
	 * @see #getLimitString(String)
	 */
	public boolean supportsLimit(String sql) {
		// Returning false for any input marks this adapter as unable to page; DB2Adapter overrides
		// it.
		return false;
	}

	/**
	 * 取得分页处理后的SQL语句
	 * 
	 * @param querySelect
	 *            要查询的语句字符串
	 */
	public String getLimitString(String querySelect) {
		throw new UnsupportedOperationException(Messages.getLocaleBundle()
				.getLocaleMsg("FRAMEWORK.JDBC.263", "paged queries not supported"));
	}

	/**
	 * 在分页参数定义前,须在已有的查询参数列表上增加后续分页参数
	 * 
	 * @param param
	 *            已有的查询参数定义列表
	 * @return 增加分页参数定义后的参数列表
	 */
	public List declareLimitParam(List param) {
		throw new UnsupportedOperationException(Messages.getLocaleBundle()
				.getLocaleMsg("FRAMEWORK.JDBC.263", "paged queries not supported"));
	}

	/**
	 * 在分页参数赋值前,须针对此赋值
	 * 
	 * @param value
	 *            已有的查询参数值列表
	 * @param offset
	 *            起始位置
	 * @param maxrows
	 *            最大条数
	 * @return 加上分页参数的值列表
	 */
	public Object[] setLimitParamValue(Object[] value, int offset, int maxrows) {
		throw new UnsupportedOperationException(Messages.getLocaleBundle()
				.getLocaleMsg("FRAMEWORK.JDBC.263", "paged queries not supported"));
	}

	/**
	 * 取得带分页处理的集合的大小
	 * 
	 * @param sql
	 *            查询语句
	 */
	public String getCountSql(String sql) {
		// A null sql throws NullPointerException at sql.length(). T names the derived table, which
		// the outer FROM needs.
		StringBuffer countsql = new StringBuffer(sql.length() + 50);
		countsql.append(" SELECT ").append(" COUNT(1) FROM (").append(sql)
				.append(") T");
		return countsql.toString();
	}

	/**
	 * 返回与底层数据库实现相对应的错误码
	 */
	public SQLErrorCodes getErrorCodes() {
		return errorCodes;
	}

	public void setErrorCodes(SQLErrorCodes errorCodes) {
		this.errorCodes = errorCodes;
	}

	/**
	 * 返回异常处理器
	 * <p>
	 * 默认情况下直接使用缺省的异常处理机制
	 * </p>
	 * 
	 * @see SQLErrorCodeSQLExceptionTranslator
	 */
	public SQLExceptionTranslator getExceptionTranslator() {
		// Created on the first call and reused afterwards.
		if (exceptionTranslator == null) {
			exceptionTranslator = new SQLErrorCodeSQLExceptionTranslator(
					errorCodes);
		}

		return exceptionTranslator;
	}

	/**
	 * Picks a to_date pattern from the length alone (4, 7, 10 or 19 characters) without checking
	 * the content. These are SQL patterns where mm is month and mi minutes, unlike the Java
	 * pattern in sdf. Any other length throws SystemException.
	 */
	protected String getFormat(String obj) {
		String format = null;
		if (obj.length() == 4) {
			format = "yyyy";
		} else if (obj.length() == 7) {
			format = "yyyy-mm";
		} else if (obj.length() == 10) {
			format = "yyyy-mm-dd";
		} else if (obj.length() == 19) {
			format = "yyyy-mm-dd hh24:mi:ss";
		} else {
			throw new SystemException(Messages.getClientBundle()
					.getLocaleMsg("FRAMEWORK.JDBC.142", "日期格式不合法"));
		}
		return format;
	}

	private static String escapeLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Output follows the Java pattern of sdf, which matches the 'yyyy-mm-dd hh24:mi:ss' pattern
	 * paired with it in to_date.
	 */
	protected static String formatDate(Date date) {
		synchronized (sdf) {
			return sdf.format(date);
		}
	}

	/**
	 * 处理日期查询子句的方法.
	 * <p>
	 * 操作方法: 1:如果参数是date类型，则拼成：FieldName symbol
	 * to_date(dateValue,formatValue)的格式;
	 * 2:如果是String类型，则根据String的长度确定格式,拼成：FieldName symbol
	 * to_date(dateValue,formatValue)的格式
	 * </p>
	 * 
	 * @param fieldName
	 *            操作的字段名
	 * @param symbol
	 *            操作符
	 * @param obj
	 *            要对比的日期值或日期字符串
	 */
	public String getSqlForDate(String fieldName, String symbol, Object obj) {
		StringBuffer sb = new StringBuffer();
		if (obj instanceof Date) {
			sb.append(fieldName).append(symbol).append(" to_date('").append(
					formatDate((Date) obj)).append("','").append(
					"yyyy-mm-dd hh24:mi:ss").append("')");
		} else if (obj instanceof String) {
			// For strings, '=' only logs at debug level and appends nothing, so the result is an
			// empty string.
			if (symbol.equals("=")) {
				log
						.debug(Messages.getLocaleBundle()
								.getLocaleMsg(
										"FRAMEWORK.JDBC.265",
										"没有针对此数据库日期类型的'='操作符做处理。"));
			} else if (symbol.equals("between")) {
				// 'start~end' becomes a SQL between with both ends inclusive, each parsed with the
				// start's format. A missing '~' throws ArrayIndexOutOfBoundsException.
				String[] objs = ((String) obj).split("~");
				String format = getFormat(objs[0]);
				sb.append(fieldName).append(" between ").append("to_date('")
						.append(escapeLiteral(objs[0])).append("','").append(format).append(
								"') and to_date('").append(escapeLiteral(objs[1])).append(
								"','").append(format).append("')");
			} else {
				String format = getFormat((String) obj);
				sb.append(fieldName).append(symbol).append("to_date('")
						.append(escapeLiteral(obj)).append("','").append(format).append("')");
			}
		}
		// An object that is neither a Date nor a String, including null, yields an empty string.
		return sb.toString();
	}

	/**
	 * 同getSqlForDate()的作用,但以?占位,同时返回参数类型及参数值
	 * 
	 * @see #getSqlForDate(String, String, Object)
	 */
	public List getPreSqlForDate(String fieldName, String symbol, Object obj) {
		// Returned list: index 0 holds the SQL, 1 the JDBC types and 2 the values, with one type
		// and one value per ? in order. For a string with '=' all three are empty.
		List list = new ArrayList();
		StringBuffer sb = new StringBuffer();
		List types = new ArrayList();
		List values = new ArrayList();
		if (obj instanceof Date) {
			sb.append(fieldName).append(symbol).append(" to_date(?,'").append(
					"yyyy-mm-dd hh24:mi:ss").append("')");
			types.add(Types.VARCHAR);
			values.add(formatDate((Date) obj));
		} else if (obj instanceof String) {
			if (symbol.equals("=")) {
				log
						.debug(Messages.getLocaleBundle()
								.getLocaleMsg(
										"FRAMEWORK.JDBC.265",
										"没有针对此数据库日期类型的'='操作符做处理。"));
			} else if (symbol.equals("between")) {
				String[] objs = ((String) obj).split("~");
				String format = getFormat(objs[0]);
				sb.append(fieldName).append(" between ").append("to_date(?,'")
						.append(format).append("') and to_date(?,'").append(
								format).append("')");
				types.add(0, Types.VARCHAR);
				types.add(1, Types.VARCHAR);
				// Indexes 0 and 1 put start before end, matching the order of the two
				// placeholders.
				values.add(0, objs[0]);
				values.add(1, objs[1]);
			} else {
				String format = getFormat((String) obj);
				sb.append(fieldName).append(symbol).append("to_date(?,'")
						.append(format).append("')");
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
