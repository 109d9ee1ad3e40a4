/*
 * Runs a SQL query through the JDBC template and collects every row, unpaged, into a list built by
 * the subclass's mapRow. The execute overloads wrap scalar arguments in an Object array and all
 * lead to execute(Object[], Map), which validates, hands a ResultReaderImpl to the template and
 * returns that reader's list. The findObject overloads narrow the list to zero or one element. A
 * per-thread limit set through setLimits caps rows times columns while reading, and a DataSet
 * stored under "set" in the context gets its fields from the column names when it has none.
 */
package org.lorvalix.persistent.jdbc.object;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Field;
import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.dao.DataAccessException;
import org.lorvalix.persistent.dao.InvalidDataAccessApiUsageException;
import org.lorvalix.persistent.jdbc.core.ResultSetExtractor;

/**
 * 不可分页的查询。
 */
public abstract class SqlQueryNoPage extends SqlOperation {
	
	/**
	 * Holds a Long per thread, and null means no size check. A value set here also applies to
	 * later queries on the same thread until it is replaced.
	 */
	private static java.lang.ThreadLocal limits = new java.lang.ThreadLocal();
	/**
	 * 设置当前线程查询结果集的大小限制（行数与列数的乘积）
	 */
	public static void setLimits(java.lang.Long limit){
		limits.set(limit);		
	}
	
	public static java.lang.Long getLimits(){
		return (java.lang.Long)limits.get();		
	}
	
	
	
	/**
	 * 无参数构造方法
	 */
	public SqlQueryNoPage() {
		super();
	}


	/**
	 * 配置构造方法
	 * 
	 * @param ds 数据源
	 * @param sql 查询语句
	 */
	public SqlQueryNoPage(DataSource ds, String sql) {
		super();
		setDataSource(ds);
		setSql(sql);
	}


	/**
	 * Map参数 Object[]参数的执行
	 */
	public final List execute(Object[] parameters, Map context) throws DataAccessException {
		this.validate();
		// The reader keeps the parameters and context so that mapRow receives them for each row.
		// The cast on the return line relies on this concrete type.
		ResultSetExtractor rr = (ResultSetExtractor)new ResultReaderImpl(parameters, context);
		this.getJdbcTemplate().query(newPreparedStatementCreator(parameters), rr);
		return ((ResultReaderImpl) rr).getResults();
	}


	public final List execute(Object[] parameters) throws DataAccessException {
		this.validate();
		return execute(parameters, null);
	}


	public final List execute(Map context) throws DataAccessException {
		return execute((Object[]) null, context);
	}
	
	
	public final List execute() throws DataAccessException {
		return execute((Object[]) null);
	}


	public final List execute(int value, Map context) throws DataAccessException {
		return execute(new Object[] { new Integer(value) }, context);
	}


	public final List execute(int value) throws DataAccessException {
		return execute(value, null);
	}
	
	
	public final List execute(int value1, int value2, Map context) throws DataAccessException {
		return execute(new Object[] { new Integer(value1), new Integer(value2) }, context);
	}
	
	
	public final List execute(int value1, int value2) throws DataAccessException {
		return execute(value1, value2, null);
	}


	public final List execute(long value, Map context) throws DataAccessException {
		return execute(new Object[] { new Long(value) }, context);
	}


	public final List execute(long value) throws DataAccessException {
		return execute(value, null);
	}


	public final List execute(String value, Map context) throws DataAccessException {
		return execute(new Object[] { value }, context);
	}


	public final List execute(String value) throws DataAccessException {
		return execute(value, null);
	}


	/**
	 * Every row is read and mapped before the size is checked. An empty list gives null, one row
	 * gives that element, and two or more rows throw with the count appended, e.g. "... Found 3".
	 */
	public final Object findObject(Object[] parameters, Map context) throws DataAccessException {
		List l = execute(parameters, context);
		if(l.size() == 0){
			return null;
		}else if (l.size() > 1){
			throw new InvalidDataAccessApiUsageException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.JDBC.310", "Result is not unique. Found ") + l.size());
		}else{
			return (Object)l.get(0);
		}
	}


	public final Object findObject(Object[] parameters) throws DataAccessException {
		return findObject(parameters, null);
	}


	public final Object findObject(int value, Map context) throws DataAccessException {
		return findObject(new Object[] { new Integer(value) }, context);
	}


	public final Object findObject(int value) throws DataAccessException {
		return findObject(value, null);
	}
	
	
	public final Object findObject(int value1, int value2, Map context) throws DataAccessException {
		return findObject(new Object[] { new Integer(value1), new Integer(value2) }, context);
	}
	
	
	public final Object findObject(int value1, int value2) throws DataAccessException {
		return findObject(value1, value2, null);
	}


	public final Object findObject(String value, Map context) throws DataAccessException {
		return findObject(new Object[] { value }, context);
	}


	public final Object findObject(String value) throws DataAccessException {
		return findObject(value, null);
	}


	public final Object findObject(long value, Map context) throws DataAccessException {
		return findObject(new Object[] { new Long(value) }, context);
	}


	public final Object findObject(long value) throws DataAccessException {
		return findObject(value, null);
	}
	
	/**
	 * Called once per row to produce one list element. rowNum starts at 0 and rises by one for
	 * each row kept.
	 */
	protected abstract Object mapRow(ResultSet rs, int rowNum, Object[] parameters, Map context) throws SQLException;

	
	private class ResultReaderImpl implements ResultSetExtractor {
		private List results;
		private Object[] params;
		private Map context;
		private int rowNum = 0;
		
		/**
		 * -1 means the column count has not been read yet. It is fetched once, on the first row
		 * read while a limit is in force.
		 */
		private long colCount = -1;
		
		/**
		 * Counts every row read, whether or not a limit is set. getDataLength exposes it.
		 */
		private int count = 0;

		public ResultReaderImpl(Object[] parameters, Map context) {
			results = new ArrayList();
			this.params = parameters;
			this.context = context;
		}

		public void extractData(ResultSet rs) throws SQLException {
			ResultSetMetaData meta = rs.getMetaData();
			if(this.context != null){
				DataSet set = (DataSet)this.context.get("set");			
				if(set!= null){				
					// Fields are added only when the set has none, so a preset field list is kept.
					// Column names are upper-cased.
					if(set.getFieldSet().isEmpty()){			
						for (int i = 1;i<=meta.getColumnCount();i++){
							String name = meta.getColumnName(i).toUpperCase();
							Field field = new Field(name);
							field.setName(name);
							set.getFieldSet().add(field);				
						}
					}
				}
			}
			
			// 用来检测查询结果，超过某个大小的话，就抛出异常
			// 这里统计的是行数和列数的乘积
			while (rs.next()) {				
				
				count++;
				 
				java.lang.Long result = SqlQueryNoPage.getLimits();				
				if(result!=null){			
					// 行数
					long rowCount = rowNum + 1;
					// 列数
					if(colCount == -1){
						ResultSetMetaData rsmd = rs.getMetaData();
						colCount = rsmd.getColumnCount();
					}
					
					// With a limit of 100 and 10 columns, rows 1 to 10 give 10 to 100 and pass.
					// The 11th row gives 110 and throws before it is mapped.
					long resultSetNumber = (long)rowCount * colCount;			
					long resultLimits = result.longValue();

					// A limit of 0 turns the check off even when it is set.
					if(resultLimits != 0 && resultLimits < resultSetNumber){						
						// This escapes extractData, so execute never reaches getResults and the
						// rows mapped so far are not returned.
						throw new RuntimeException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.JDBC.311", "查询结果集的大小超出限制范围"));
					}	
					
				}
				
				// 这里的结果已经验证未超过限制
				results.add(mapRow(rs, rowNum++, params, context));
			}
		}

		public List getResults() {
			return results;
		}


		public int getDataLength() {
			return count;
		}
	}
}
