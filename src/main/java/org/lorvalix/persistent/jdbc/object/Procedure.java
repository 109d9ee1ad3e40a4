package org.lorvalix.persistent.jdbc.object;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.lorvalix.persistent.dao.InvalidDataAccessApiUsageException;
import org.lorvalix.persistent.jdbc.core.JdbcTemplate;
import org.lorvalix.persistent.jdbc.core.OracleRefCursor;
import org.lorvalix.persistent.jdbc.core.ResultReader;
import org.lorvalix.persistent.jdbc.core.RowCallbackHandler;
import org.lorvalix.persistent.jdbc.core.SqlOutParameter;
import org.lorvalix.persistent.jdbc.core.SqlParameter;
import org.lorvalix.persistent.jdbc.db.adapter.DbAdapterFactory;
import org.lorvalix.persistent.jdbc.db.adapter.OracleAdapter;

/**
 * 存储过程的包装类.<br>
 * 
 * <p>
 * Requires domain-specific subclasses to declare abstract execute methods, 
 * which can have any number of parameters (recommended to declare specific types). 
 * Such methods must invoke a <code>compile</code> method and the <code>execute(Map)</code>
 * method of this class, passing in a <code>Map</code> of parameters and returning
 * a <code>Map</code> of output parameters, keyed by parameter name as supplied in the
 * RdbmsOperation parameter list. This class and its subclasses are
 * similar to the <code>MappingSqlQuery</code> and
 * <code>SqlUpdate</code>
 * classes; staying as similar as possible to the
 * <code>jdbc.object</code> model while
 * still accommodating the requirements of a standard RDBM stored procedure
 * call.
 * </p>
 * 
 * <p>
 * When configuring an operation class, the <code>setSql</code> method is
 * mandatory. Parameter specification is optional. These parameters are defined
 * via the <code>declareParameter</code> method, in the superclass.
 * Explicitly declaring parameters gives the framework more information about
 * how to interact with the stored procedure, preventing certain errors and for
 * the most efficient and portable means of invocation (as well as a
 * required method signature for the subclass's <code>execute</code>
 * method). Stored procedure invocation starts not with parameter
 * declaration, but with instantiating a custom <code>Procedure</code>
 * subclass and calling either the <code>compile</code> method or a custom
 * <code>execute</code> method.
 * </p>
 * 
 * 
 */
public abstract class Procedure extends SqlCall {

	/**
	 * Count of result sets. On Oracle it is also the number of ref cursor parameters added at
	 * compile time, and execute needs exactly this many handlers.
	 */
	private int rsNumber = 0;
	/**
	 * Shared zero-length handler array, used when no handlers are passed straight to call.
	 */
	private final RowCallbackHandler[] emptyA=new RowCallbackHandler[0];
	
	protected void setNumberOfResultSet(int rsNumber){
		this.rsNumber = rsNumber;
	}
	
	/**
	 * 在用oracle的时候，有返回数据集得存储过程必须这样处理.
	 */
	protected void beforeCompileInternal(){
		// Only Oracle gets cursor parameters, named resultset0, resultset1 and so on. They are
		// added after the subclass's own parameters, so setNumberOfResultSet must run before
		// compile. execute relies on these cursors being the last declared parameters.
		if((DbAdapterFactory.getInstance().getDBAdapter(this.getJdbcTemplate().getDataSource())) instanceof OracleAdapter ){
			for(int i=0;i<rsNumber;i++){
				declareParameter(new OracleRefCursor("resultset"+i));
			}
		}
	}
	
	/**
	 * Do not call this protected constructor directly.
	 */
	protected Procedure() {
		
	}

	/**
	 * Convenient constructor with a DataSource and SQL string.
	 * @param ds 数据源
	 * @param sql 存储过程名
	 */
	protected Procedure(DataSource ds, String sql) {
		setDataSource(ds);
		setSql(sql);
	}

	/**
	 * Convenient constructor with a JdbcTemplate and SQL string.
	 * @param jt
	 * @param sql
	 */
	protected Procedure(JdbcTemplate jt, String sql) {
		setJdbcTemplate(jt);
		setSql(sql);
	}


	/**
	 * Overriden to enforce requirement for names on parameters.
	 * @see org.lorvalix.persistent.jdbc.object.RdbmsOperation#declareParameter
	 */
	public void declareParameter(SqlParameter param) throws InvalidDataAccessApiUsageException {
		// The output Map is keyed by parameter name, so an unnamed parameter is rejected before it
		// is recorded.
		if (param.getName() == null) {
			throw new InvalidDataAccessApiUsageException(
			        "Parameters to stored procedures must have names as well as types");
		}
		super.declareParameter(param);
	}

	/**
	 * Subclasses must implement an execute method delegating to this method.
	 * Subclasses must ensure that they invoke <code>compile</code> before
	 * invoking this method, and use the <code>Map</code> return value to
	 * extract out parameters by name.
	 * @param inParams 输入参数
	 * @return 输出参数
	 */
	public Map execute(Map inParams) throws InvalidDataAccessApiUsageException {
		return execute(inParams,null);
	}
	
	/**
	 * 带返回集的存储过程.<br>
	 * @param inParams 输入参数
	 * 注意：对于回参返回的集合，按位置传入处理器
	 * @return 输出参数和返回集参数处理结果
	 * @throws InvalidDataAccessApiUsageException
	 */
	public Map execute(Map inParams,RowCallbackHandler [] rsHandlers) throws InvalidDataAccessApiUsageException {
		validate();
		// Null handlers are allowed only when rsNumber is 0. Otherwise the count must match
		// exactly: with rsNumber 2, one handler or three handlers both throw.
		if (rsHandlers == null) {
			if (this.rsNumber > 0)
				throw new InvalidDataAccessApiUsageException(Messages.getString("Procedure.NeedResultSetProcesserNum",new Object[]{Integer.valueOf(rsNumber)}));
		} else {
			if (this.rsNumber != rsHandlers.length)
				throw new InvalidDataAccessApiUsageException(Messages.getString("Procedure.NeedResultSetProcesserNum",new Object[]{Integer.valueOf(rsNumber)}));
		}
		//设置额外的返回集参数
		if(this.rsNumber > 0){
			if((DbAdapterFactory.getInstance().getDBAdapter(this.getJdbcTemplate().getDataSource())) instanceof OracleAdapter ){
				List parms = this.getDeclaredParameters();
				// The copy lets the handler-bearing out parameters be swapped in without touching
				// the declared list.
				List newParams = new ArrayList(parms);
				//加上返回集
				for(int i=0;i<this.rsNumber;i++){
					// This walks back from the end, so handlers keep declaration order. With
					// rsNumber 2, index size-1 gets rsHandlers[1] and index size-2 gets
					// rsHandlers[0].
					SqlParameter sp =(SqlParameter) newParams.get(newParams.size()-1-i);
					newParams.set(newParams.size()-1-i, new SqlOutParameter(sp.getName(),sp.getSqlType(),rsHandlers[this.rsNumber-1-i]));
				}
				// Handlers now travel inside the out parameters, so no separate result-set
				// handlers are passed.
				return this.getJdbcTemplate().call(
				        this.newCallableStatementCreator(inParams), newParams,
				        this.emptyA);
			}else{
				// For other databases, the handlers go to call in the order the result sets come
				// back.
				return this.getJdbcTemplate().call(
				        this.newCallableStatementCreator(inParams), this.getDeclaredParameters(),
				        rsHandlers);
			}
		}else{
			return this.getJdbcTemplate().call(
			        this.newCallableStatementCreator(inParams), this.getDeclaredParameters(),
			        this.emptyA);
		}
	}
	/**
	 * 处理结果集.<br>
	 */
	protected abstract class ResultReaderImpl implements ResultReader {
		/**
		 * Mapped rows are collected in arrival order. Neither the list nor rowNum is reset, so one
		 * instance keeps accumulating if reused.
		 */
		private List l;

		private int rowNum = 0;

		public ResultReaderImpl() {
			l = new ArrayList();
		}

		public void processRow(ResultSet rs) throws SQLException {
			l.add(mapRow(rs, this.rowNum++));
		}

		protected abstract Object mapRow(ResultSet rs, int rowNum) throws SQLException;

		public List getResults() {
			return l;
		}
	}
}
