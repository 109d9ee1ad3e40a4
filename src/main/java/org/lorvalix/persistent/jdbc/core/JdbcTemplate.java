/*
 * Runs SQL against a DataSource through JDBC: static and prepared queries, single and batch
 * updates, and stored procedure calls that return result sets and output parameters. Each public
 * operation takes a connection from DataSourceUtils and builds a statement. It applies the
 * instance timeout, executes, and hands rows to a RowMapper, RowCallbackHandler or
 * ResultSetExtractor. A finally block then closes the result set and statement and releases the
 * connection. Failures become DataAccessExceptions through the exceptionTranslator, which
 * afterPropertiesSet derives from the DBAdapter, so that setup must run first. When EventUtils
 * reports events active, many operations dispatch a start event before executing and an end event
 * with row counts or the error afterwards.
 */
package org.lorvalix.persistent.jdbc.core;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.event.EventUtils;
import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.dao.DataAccessException;
import org.lorvalix.persistent.dao.InvalidDataAccessApiUsageException;
import org.lorvalix.persistent.event.EventDispatcher;
import org.lorvalix.persistent.event.SQLEndEvent;
import org.lorvalix.persistent.event.SQLStartEvent;
import org.lorvalix.persistent.jdbc.datasource.DataSourceUtils;
import org.lorvalix.persistent.jdbc.db.adapter.DBAdapter;
import org.lorvalix.persistent.jdbc.db.adapter.DbAdapterFactory;
import org.lorvalix.persistent.jdbc.support.lob.OracleLobCreator;
import org.lorvalix.persistent.util.InitializingBean;

/**
 * Instances hold only configuration: data source, adapter, translator, executor, warning policy
 * and timeout. Connections, statements and result sets are local to each call and are released
 * before it returns or throws.
 */
public class JdbcTemplate implements InitializingBean, IJdbcTemplate {
	protected static final Log logger = LogFactory
			.getLog(JdbcTemplate.class);
	
	/**
	 * When true, the update methods give each AbstractPreparedStatementCreator a new
	 * OracleLobCreator before it builds its statement, and close that LOB creator in their finally
	 * blocks.
	 */
	private boolean isNativeJdbc = false;
	/**
	 * 数据源
	 */
	private DataSource dataSource;

	/**
	 * 异常转换器
	 */
	private SQLExceptionTranslator exceptionTranslator;

	/**
	 * 数据库适配器
	 */
	private DBAdapter dbAdapter;

	/**
	 * 查询执行器
	 */
	private QueryExecutor queryExecutor = new DefaultQueryExecutor();

	/**
	 * 忽略所有警告
	 */
	private boolean ignoreWarnings = true;
	
	/**
	 * 超时时间设置，设置一次
	 */
	public static int GLOBAL_TIMEOUT = 0;
	
	/**
	 * 超时时间设置，设置一次
	 */
	public static int TRANSIENT_TIMEOUT = GLOBAL_TIMEOUT;

	/**
	 * 超时时间设置，单位：秒 <br> 0(或负数) - 永远等待
	 * 执行操作前必须设置，在执行过程中无效
	 * 
	 * @see Statement#setQueryTimeout(int)
	 * @param time
	 * 		过期时间，单位：秒
	 */
	public void setTimeOut(int time) {
		// Takes effect for operations started after this call, because every operation reads
		// timeOut when it prepares its statement.
		this.timeOut = time;
	}

	public int getTimeOut() {
		return timeOut;
	}

	/**
	 * This initializer runs before either constructor body, so the field first takes whatever
	 * GLOBAL_TIMEOUT holds when the instance is created; the constructor may then replace it.
	 */
	private int timeOut = GLOBAL_TIMEOUT;

	/**
	 * 构造函数
	 */
	public JdbcTemplate() {
		// TRANSIENT_TIMEOUT wins only when it differs from GLOBAL_TIMEOUT. With GLOBAL_TIMEOUT 0
		// and TRANSIENT_TIMEOUT 30 the instance gets 30 seconds. TRANSIENT_TIMEOUT copied
		// GLOBAL_TIMEOUT only once, at class initialization. So raising GLOBAL_TIMEOUT to 10 alone
		// also makes them differ, and the instance ends with 0.
		if (TRANSIENT_TIMEOUT != GLOBAL_TIMEOUT) {
			timeOut = TRANSIENT_TIMEOUT;
		}
	}

	/**
	 * 使用数据源构造实例
	 * 
	 * @param dataSource
	 */
	public JdbcTemplate(DataSource dataSource) {
		if (TRANSIENT_TIMEOUT != GLOBAL_TIMEOUT) {
			timeOut = TRANSIENT_TIMEOUT;
		}
		// This constructor validates at once, so a null dataSource fails here with
		// IllegalArgumentException. The no-argument constructor leaves afterPropertiesSet to
		// whoever configures the bean.
		setDataSource(dataSource);
		afterPropertiesSet();
	}

	/**
	 * @param dataSource
	 *            dataSource to set
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * @return dataSource
	 */
	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * @param exceptionTranslator
	 *            exceptionTranslator to set
	 */
	public void setExceptionTranslator(
			SQLExceptionTranslator exceptionTranslator) {
		this.exceptionTranslator = exceptionTranslator;
	}

	/**
	 * @return exceptionTranslator
	 */
	public SQLExceptionTranslator getExceptionTranslator() {
		return exceptionTranslator;
	}

	/**
	 * @return dbAdapter
	 */
	public DBAdapter getDbAdapter() {
		return dbAdapter;
	}

	/**
	 * @param adapter
	 *            dbAdapter to set
	 */
	public void setDbAdapter(DBAdapter adapter) {
		dbAdapter = adapter;
	}

	/**
	 * 操作数据库，需要提供Statement、ResultSet的实现
	 * 
	 * @param queryExecutor
	 *            queryExecutor to set
	 */
	public void setQueryExecutor(QueryExecutor queryExecutor) {
		this.queryExecutor = queryExecutor;
	}

	/**
	 * @return queryExecutor
	 */
	public QueryExecutor getQueryExecutor() {
		return queryExecutor;
	}

	/**
	 * 忽略所有的警告
	 * 
	 * @param ignoreWarnings
	 *            ignoreWarnings to set
	 */
	public void setIgnoreWarnings(boolean ignoreWarnings) {
		this.ignoreWarnings = ignoreWarnings;
	}

	/**
	 * @return ignoreWarnings
	 */
	public boolean getIgnoreWarnings() {
		return ignoreWarnings;
	}

	/**
	 * 在属性设置完后，验证属性的合理性
	 * 
	 */
	public void afterPropertiesSet() {
		// The data source is the one hard precondition; adapter and translator below are filled in
		// from it when they were not injected.
		if (dataSource == null) {
			throw new IllegalArgumentException(Messages.getLocaleBundle()
					.getLocaleMsg("FRAMEWORK.JDBC.002", "属性dataSource不能为空"));
		}
		if (getDataSource() != null && getDbAdapter() == null) {
			// The adapter is looked up from the data source only when none was injected, so a
			// setDbAdapter call made before this method takes precedence.
			dbAdapter = DbAdapterFactory.getInstance().getDBAdapter(
					getDataSource());
		}
		if (getDbAdapter() != null && getExceptionTranslator() == null) {
			// An injected translator is likewise kept, and otherwise the adapter's is used. Every
			// catch block below calls getExceptionTranslator().translate, so one must exist before
			// any query or update runs.
			exceptionTranslator = getDbAdapter().getExceptionTranslator();
		}
	}

	/**
	 * Runs the SQL on a plain Statement and maps every row through the mapper into a list in
	 * result-set order. The list is empty when no row matches, and a null SQL string is rejected
	 * before a connection is taken.
	 */
	public List query(String SQL, RowMapper mapper) throws DataAccessException {
		if (SQL == null) {
			throw new InvalidDataAccessApiUsageException(Messages
					.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.JDBC.003",
							"SQL不能为空"));
		}

		// The connection is acquired before the try, so a failure here leaves nothing to close.
		// From here on, the finally block hands it back to DataSourceUtils, which decides whether
		// it is really closed.
		Connection con = DataSourceUtils.getConnection(dataSource);
		Statement stmt = null;
		ResultSet rs = null;
		// An IOException is raised as a DataAccessException, so rows mapped before the failure
		// are not returned.
		List result = new LinkedList();
		SQLStartEvent start =  null;

		try {
			stmt = con.createStatement();

			// Set the timeout for the statement if necessary.
			/**
			 * @see Statement#setQueryTimeout(int)
			 */
			DataSourceUtils.applyTransactionTimeout(stmt, dataSource, timeOut);

			if (logger.isDebugEnabled()) {
				logger.debug(Messages.getLocaleBundle().getLocaleMsg(
						"FRAMEWORK.JDBC.037",
						"Query with static sql[ {0} ]", new Object[] { SQL }));
			}

			// start stays null when events are inactive. It is passed into the end event so
			// listeners can pair the two.
			start = sendStartEvent(SQL);

			rs = queryExecutor.executeQuery(stmt, SQL);

			int count = 0;
			// count equals the list size and is what the end event reports as rows.
			while (rs.next()) {
				count++;
				result.add(mapper.mapRow(rs));
			}

			// The end event goes out before warnings are checked, so a warning that is not ignored
			// still follows a success event that carries the row count.
			sendEndEvent(SQL, count, null, start);

			// Check warnings.
			SQLWarning warning = stmt.getWarnings();
			throwExceptionOnWarningIfNotIgnoringWarnings(warning);
			return result;
		} catch (SQLException ex) {
			// start is still null if the failure came before it was assigned, for example from
			// createStatement. The event reports zero rows, and rows mapped so far are discarded.
			sendEndEvent(SQL, 0, ex, start);
			throw getExceptionTranslator().translate(
					Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.JDBC.004",
							"执行静态SQL查询出错"), SQL,
					ex);
		} catch (IOException e) {
			// need not close stream.
			sendEndEvent(SQL, 0, e, start);
			// The IOException is wrapped in an SQLException so that the same translator and
			// message key handle it as an ordinary SQL failure.
			logger.error(e);
			throw getExceptionTranslator().translate(
					Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.JDBC.004",
							"执行静态SQL查询出错"), SQL,
					new SQLException(e.getMessage(), e));
		} finally {
			// Closing runs in dependency order: result set, then statement, then connection. Each
			// close helper swallows its own SQLException so the later steps still run.
			close(rs);
			close(stmt);
			DataSourceUtils.closeConnectionIfNecessary(con, dataSource);
		}
	}

	public void query(String sql, RowCallbackHandler callbackHandler)
			throws DataAccessException {
		// Wraps the handler in an extractor that feeds every row to it. This static path
		// dispatches no SQL events.
		query(sql, new RowCallbackHandlerResultSetExtractor(callbackHandler));
	}

	/**
	 * 执行静态查询SQL
	 */
	public void query(String sql, ResultSetExtractor rse)
			throws DataAccessException {
		if (sql == null) {
			throw new InvalidDataAccessApiUsageException(Messages
					.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.JDBC.003",
							"SQL不能为空"));
		}

		Connection con = DataSourceUtils.getConnection(dataSource);
		Statement stmt = null;
		ResultSet rs = null;

		
		try {
			stmt = con.createStatement();

			// Set the timeout for the statement if necessary.
			/**
			 * @see Statement#setQueryTimeout(int)
			 */
			DataSourceUtils.applyTransactionTimeout(stmt, dataSource, timeOut);

			if (logger.isDebugEnabled()) {
				logger.debug(Messages.getLocaleBundle().getLocaleMsg(
						"FRAMEWORK.JDBC.038",
						"Query with the static sql[{0}]", new Object[] { sql }));
			}

			rs = queryExecutor.executeQuery(stmt, sql);
			// The extractor consumes the whole result set. getDataLength is read afterwards only
			// for the debug log.
			rse.extractData(rs);
			if (logger.isDebugEnabled()) {
				logger.debug(Messages.getLocaleBundle().getLocaleMsg(
						"FRAMEWORK.JDBC.039", "Got {0} records.",
						new Object[] { Integer.valueOf(rse.getDataLength()) }));
			}
			// Check warnings.
			SQLWarning warning = stmt.getWarnings();
			throwExceptionOnWarningIfNotIgnoringWarnings(warning);
		} catch (SQLException ex) {
			// Only SQLException is caught here, so anything else the extractor throws passes
			// through untranslated; the finally block still closes everything.
			throw getExceptionTranslator().translate(
					Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.JDBC.004",
							"执行静态SQL查询出错"), sql,
					ex);
		} finally {
			close(rs);
			close(stmt);
			DataSourceUtils.closeConnectionIfNecessary(con, dataSource);
		}
	}

	/**
	 * Returns null when events are inactive. Callers keep that null and pass it to the matching
	 * end event.
	 */
	private SQLStartEvent sendStartEvent(String sql) {
		if (!EventUtils.isActive()){
			return null;
		}
		SQLStartEvent event = new SQLStartEvent();
		event.setSql(new String[] { sql });
		event.setContextValue("DBAdapter", dbAdapter);
		EventDispatcher.dispatch(event);
		return event;
	}

	private SQLStartEvent sendStartEvent(String[] sql) {
		if (!EventUtils.isActive()){
			return null;
		}
		SQLStartEvent event = new SQLStartEvent();
		event.setSql(sql);
		event.setContextValue("DBAdapter", dbAdapter);
		EventDispatcher.dispatch(event);
		return event;
	}

	/**
	 * Parameters are attached only when the creator exposes a non-null list, so listeners may see
	 * a start event without parameters.
	 */
	private SQLStartEvent sendStartEvent(Introspectable psc){
		if (!EventUtils.isActive()){
			return null;
		}
		SQLStartEvent event = new SQLStartEvent();
		event.setSql(new String[] { psc.getSql() });

		event.setContextValue("DBAdapter", dbAdapter);

		List params = psc.getParameters();

		if (params != null) {
			event.setParams(params);
		}
		EventDispatcher.dispatch(event);
		return event;
	}

	/**
	 * The single count is wrapped in a one-element array, so every end event carries rows as an
	 * int array.
	 */
	private void sendEndEvent(String sql, int rows, Exception error,SQLStartEvent start) {
		if (!EventUtils.isActive()){
			return;
		}
		SQLEndEvent event2 = new SQLEndEvent();
		event2.setSql(new String[] { sql });
		event2.setRows(new int[] { rows });
		event2.setContextValue("DBAdapter", dbAdapter);
		event2.setError(error);
		event2.setStartEvent(start);
		EventDispatcher.dispatch(event2);
	}

	/**
	 * A null rows array is passed on unchanged; batch failure paths use it to mean that no counts
	 * are known.
	 */
	private void sendEndEvent(String sql, int[] rows, Exception error,
			SQLStartEvent start) {
		if (!EventUtils.isActive()){
			return;
		}
		SQLEndEvent event2 = new SQLEndEvent();
		event2.setSql(new String[] { sql });
		event2.setRows(rows);
		event2.setError(error);
		event2.setContextValue("DBAdapter", dbAdapter);
		event2.setStartEvent(start);
		EventDispatcher.dispatch(event2);
	}

	private void sendEndEvent(String[] sql, int[] rows, Exception error,
			SQLStartEvent start) {
		if (!EventUtils.isActive()){
			return;
		}
		SQLEndEvent event2 = new SQLEndEvent();
		event2.setSql(sql);
		event2.setRows(rows);
		event2.setError(error);
		event2.setContextValue("DBAdapter", dbAdapter);
		event2.setStartEvent(start);
		EventDispatcher.dispatch(event2);
	}

	/**
	 * This mirrors the Introspectable start event, so listeners see the same SQL and parameters on
	 * both ends of one execution.
	 */
	private void sendEndEvent(Introspectable psc, int rows, Exception error,
			SQLStartEvent start) {
		if (!EventUtils.isActive()){
			return;
		}
		SQLEndEvent event2 = new SQLEndEvent();
		event2.setSql(new String[] { psc.getSql() });
		event2.setContextValue("DBAdapter", dbAdapter);

		List params = psc.getParameters();

		if (params != null) {
			event2.setParams(params);
		}
		event2.setRows(new int[] { rows });
		event2.setError(error);
		event2.setStartEvent(start);
		EventDispatcher.dispatch(event2);
	}

	private void sendEndEvent(Introspectable psc, int[] rows, Exception error,
			SQLStartEvent start) {
		if (!EventUtils.isActive()){
			return;
		}
		SQLEndEvent event2 = new SQLEndEvent();
		event2.setSql(new String[] { psc.getSql() });
		event2.setContextValue("DBAdapter", dbAdapter);

		List params = psc.getParameters();

		if (params != null) {
			event2.setParams(params);
		}
		event2.setRows(rows);
		event2.setError(error);
		event2.setStartEvent(start);
		EventDispatcher.dispatch(event2);
	}

	/**
	 * PS查询
	 */
	public List query(PreparedStatementCreator psc, RowMapper mapper)
			throws DataAccessException {
		// Same flow as the static RowMapper query, but the creator builds and binds the
		// PreparedStatement and rows are collected into an ArrayList.
		Connection con = DataSourceUtils.getConnection(dataSource);
		PreparedStatement ps = null;
		ResultSet rs = null;
		List result = new ArrayList();
		SQLStartEvent start =  null;

		try {
			ps = psc.createPreparedStatement(con);

			if (logger.isDebugEnabled()) {
				logger.debug(Messages.getLocaleBundle().getLocaleMsg(
						"FRAMEWORK.JDBC.040",
						"Query by the PreparedStatementCreator[{0}]",
						new Object[] { psc }));
			}
			// Events are sent only for creators implementing Introspectable, because the SQL text
			// and parameters are read from that interface.
			if(psc instanceof Introspectable)
				start = sendStartEvent((Introspectable) psc);

			// Set the timeout for the statement if necessary.
			/**
			 * @see Statement#setQueryTimeout(int)
			 */
			if (timeOut > 0) {
				// The timeout is set only when positive. Zero or a negative value leaves the
				// statement's own setting, which the field's contract treats as waiting
				// indefinitely.
				ps.setQueryTimeout(timeOut);
			}
			// The executor is replaceable through setQueryExecutor, so this line is where custom
			// execution of the prepared statement plugs in.
			rs = queryExecutor.executeQuery(ps);
			int count = 0;
			while (rs.next()) {
				count++;
				result.add(mapper.mapRow(rs));
			}
			if(psc instanceof Introspectable)
				sendEndEvent((Introspectable) psc, count, null,start);

			// Check warnings.
			SQLWarning warning = ps.getWarnings();
			throwExceptionOnWarningIfNotIgnoringWarnings(warning);
			return result;
		} catch (SQLException ex) {
			if(psc instanceof Introspectable)
				sendEndEvent((Introspectable) psc, 0, ex,start);

			throw getExceptionTranslator().translate(
					Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.JDBC.005",
							"使用PreparedStatementCreator查询出错"),
					String.valueOf(psc), ex);
		} catch (IOException e) {
			// need not close the stream.
			if(psc instanceof AbstractPreparedStatementCreator)
				sendEndEvent((AbstractPreparedStatementCreator) psc, 0, e,start);

			logger.error(e);
			throw getExceptionTranslator().translate(
					Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.JDBC.005",
							"使用PreparedStatementCreator查询出错"),
					String.valueOf(psc), new SQLException(e.getMessage(), e));
		} finally {
			close(rs);
			close(ps);
			DataSourceUtils.closeConnectionIfNecessary(con, dataSource);
		}
	}

	public void query(PreparedStatementCreator psc,
			RowCallbackHandler callbackHandler) throws DataAccessException {
		query(psc, new RowCallbackHandlerResultSetExtractor(callbackHandler));
	}

	public void query(PreparedStatementCreator psc, ResultSetExtractor rse)
			throws DataAccessException {
		// Extractor variant of the creator query. Its end event reports the row count the
		// extractor returns from getDataLength.
		Connection con = DataSourceUtils.getConnection(dataSource);
		PreparedStatement ps = null;
		ResultSet rs = null;
		SQLStartEvent start =  null;


		try {
			ps = psc.createPreparedStatement(con);

			// Set the timeout for the statement if necessary.
			/**
			 * @see Statement#setQueryTimeout(int)
			 */
			if (timeOut > 0) {
				// For creators built by the PreparedStatementSetter overloads,
				// applyTransactionTimeout already ran inside createPreparedStatement; a positive
				// timeOut then sets the query timeout again here.
				ps.setQueryTimeout(timeOut);
			}

			if (logger.isDebugEnabled()) {
				logger.debug(Messages.getLocaleBundle().getLocaleMsg(
						"FRAMEWORK.JDBC.040",
						"Query by the PreparedStatementCreator[{0}]",
						new Object[] { psc }));
			}

			if(psc instanceof Introspectable)
				start = sendStartEvent((Introspectable) psc);
			rs = queryExecutor.executeQuery(ps);
			rse.extractData(rs);
			if (logger.isDebugEnabled()) {
				logger.debug(Messages.getLocaleBundle().getLocaleMsg(
						"FRAMEWORK.JDBC.039", "Got {0} records.",
						new Object[] { Integer.valueOf(rse.getDataLength()) }));
			}

			if(psc instanceof Introspectable)
				sendEndEvent((Introspectable) psc, rse.getDataLength(), null,start);

			// Check warnings.
			SQLWarning warning = ps.getWarnings();
			throwExceptionOnWarningIfNotIgnoringWarnings(warning);
		} catch (SQLException ex) {
			if(psc instanceof Introspectable)
				sendEndEvent((Introspectable) psc, 0, ex,start);
			throw getExceptionTranslator().translate(
					Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.JDBC.005",
							"使用PreparedStatementCreator查询出错"),
					String.valueOf(psc), ex);
		} finally {
			close(rs);
			close(ps);
			DataSourceUtils.closeConnectionIfNecessary(con, dataSource);
		}
	}

	public void query(String sql, PreparedStatementSetter pss,
			RowCallbackHandler callbackHandler) throws DataAccessException {
		// Both arguments are checked before a connection is taken. Otherwise a null would only
		// surface inside the creator, after resources are held.
		if (sql == null) {
			throw new InvalidDataAccessApiUsageException(Messages
					.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.JDBC.003",
							"SQL不能为空"));
		}
		if (pss == null) {
			throw new InvalidDataAccessApiUsageException(Messages
					.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.JDBC.006",
							"PreparedStatementSetter不能为空"));
		}
		// Builds an AbstractPreparedStatementCreator on the fly that prepares the SQL, applies the
		// timeout and lets pss bind the parameters, then reuses the creator-based callback query.
		// That anonymous creator type is the one the event checks look for.
		query(new AbstractPreparedStatementCreator(sql) {

			public PreparedStatement createPreparedStatement(Connection conn)
					throws SQLException {
				PreparedStatement ps = conn.prepareStatement(sql);
				DataSourceUtils.applyTransactionTimeout(ps, dataSource, timeOut);
				pss.setValues(ps);
				return ps;
			}

		}, callbackHandler);
	}

	/**
	 * Executes one static statement and returns the driver's update count. Failure is reported as
	 * zero rows, with the error attached to the end event.
	 */
	public int update(String sql) throws DataAccessException {
		Connection con = DataSourceUtils.getConnection(dataSource);
		Statement stmt = null;
		SQLStartEvent start =  null;

		int retval = 0;
		try {
			stmt = con.createStatement();

			if (logger.isDebugEnabled()) {
				logger.debug(Messages.getLocaleBundle().getLocaleMsg(
						"FRAMEWORK.JDBC.043", "Update with static sql [{0}]",
						new Object[] { sql }));
			}
			start = sendStartEvent(sql);
			retval = stmt.executeUpdate(sql);

			if (logger.isDebugEnabled()) {
				logger.debug(Messages.getLocaleBundle().getLocaleMsg(
						"FRAMEWORK.JDBC.044", "Updated {0} records",
						new Object[] { Integer.valueOf(retval) }));
			}
			sendEndEvent(sql, retval, null,start);
			return retval;
		} catch (SQLException ex) {
			sendEndEvent(sql, 0, ex,start);
			throw getExceptionTranslator().translate(
					Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.JDBC.007",
							"执行静态SQL更新出错"),
					sql, ex);
		} finally {
			close(stmt);
			DataSourceUtils.closeConnectionIfNecessary(con, dataSource);
		}
	}

	/**
	 * Queues all statements into one JDBC batch on a single Statement. The result holds one driver
	 * count per statement in input order. The start event is dispatched before the statement
	 * exists, so listeners see every SQL string of the batch.
	 */
	public int[] update(String[] sql) throws DataAccessException {
		Connection con = DataSourceUtils.getConnection(dataSource);
		Statement stmt = null;
		SQLStartEvent start =  null;

		try {
			start = sendStartEvent(sql);

			stmt = con.createStatement();
			for (int i = 0; i < sql.length; i++) {
				stmt.addBatch(sql[i]);
			}
			int[] ret = stmt.executeBatch();
			sendEndEvent(sql, ret, null,start);
			return ret;
		} catch (SQLException ex) {
			// The cast selects the int[] overload explicitly. Null rows means no per-statement
			// counts are known after a failed batch.
			sendEndEvent(sql, (int[]) null, ex,start);
			throw getExceptionTranslator().translate(
					Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.JDBC.008",
							"批量静态SQL更新出错"),
					"sqlarray", ex);
		} finally {
			close(stmt);
			DataSourceUtils.closeConnectionIfNecessary(con, dataSource);
		}

	}

	public int update(PreparedStatementCreator psc) throws DataAccessException {
		Connection con = DataSourceUtils.getConnection(dataSource);
		// With native JDBC on, the creator gets a fresh OracleLobCreator before building its
		// statement, so LOB values it binds are created through that helper.
		if (getIsNativeJdbc() && psc instanceof AbstractPreparedStatementCreator) {
			((AbstractPreparedStatementCreator) psc)
					.setLobCreator(new OracleLobCreator());
		}
		PreparedStatement ps = null;
		SQLStartEvent start =  null;
		try {
			try {
				// The creator both prepares and binds. Any SQLException it throws reaches the
				// catch below and is reported with the creator's string form.
				ps = psc.createPreparedStatement(con);
				// Set the timeout for the statement if necessary.
				/**
				 * @see Statement#setQueryTimeout(int)
				 */
				if (timeOut > 0) {
					ps.setQueryTimeout(timeOut);
				}
				int retval = 0;
				if (logger.isDebugEnabled()) {
					logger.debug(Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.JDBC.045",
							"The update by PreparedStatementCreator[{0}]",
							new Object[] { psc }));
				}
				if(psc instanceof Introspectable)
					start = sendStartEvent((Introspectable) psc);


				// The start event is already out, so the end event that follows covers exactly
				// this executeUpdate call.
				retval = ps.executeUpdate();
				
				if (logger.isDebugEnabled()) {
					logger.debug(Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.JDBC.046", "Updated {0} records.",
							new Object[] { Integer.valueOf(retval) }));
				}
				if(psc instanceof Introspectable)
					sendEndEvent((Introspectable) psc, retval, null,start);

				return retval;
			} catch (SQLException ex) {
				if(psc instanceof Introspectable)
					sendEndEvent((Introspectable) psc, 0, ex,start);
				throw getExceptionTranslator().translate(
						Messages.getLocaleBundle().getLocaleMsg(
								"FRAMEWORK.JDBC.009",
								"使用PreparedStatementCreator执行更新出错"),
						String.valueOf(psc), ex);
			}
		} finally {
			// The statement is closed before the LOB creator and the connection, so LOB resources
			// are released only after the statement that used them.
			close(ps);
			if (getIsNativeJdbc() && psc instanceof AbstractPreparedStatementCreator) {
				((AbstractPreparedStatementCreator) psc).getLobCreator().close();
			}
			DataSourceUtils.closeConnectionIfNecessary(con, dataSource);
		}
	}

	public int[] update(final PreparedStatementCreator[] pscs)
			throws DataAccessException {
		// Runs each creator's update in turn on the same connection, each with its own statement.
		// The first SQLException is translated and thrown, so later creators never run. Updates
		// already executed are not undone here; with three creators and the second failing, the
		// first has executed and no array is returned.
		Connection con = DataSourceUtils.getConnection(dataSource);
		if (getIsNativeJdbc()) {
			// LOB creators are assigned to all creators up front. Each one is closed in the
			// per-element finally block, even when that element fails.
			for (int i = 0; i < pscs.length; i++) {
				if (pscs[i] instanceof AbstractPreparedStatementCreator) {
					((AbstractPreparedStatementCreator) pscs[i])
							.setLobCreator(new OracleLobCreator());
				}
			}
		}
		PreparedStatement ps = null;
		SQLStartEvent start =  null;
		try {
			// Sized to the input, so an empty creator array returns an empty array without
			// preparing any statement.
			int[] retvals = new int[pscs.length];
			for (int i = 0; i < retvals.length; i++) {
				try {
					if (logger.isDebugEnabled()) {
						logger
								.debug(Messages.getLocaleBundle().getLocaleMsg(
										"FRAMEWORK.JDBC.047",
										"Update by the PreparedStatementCreator[{0}]",
										new Object[] { pscs[i] }));
					}
					
					// Here the event check uses AbstractPreparedStatementCreator rather than
					// Introspectable, so other creator types run without events.
					if(pscs[i] instanceof AbstractPreparedStatementCreator)
						start = sendStartEvent((AbstractPreparedStatementCreator) pscs[i]);

					ps = pscs[i].createPreparedStatement(con);
					// Set the timeout for the statement if necessary.
					/**
					 * @see Statement#setQueryTimeout(int)
					 */
					if (timeOut > 0) {
						ps.setQueryTimeout(timeOut);
					}
					retvals[i] = ps.executeUpdate();
					if (logger.isDebugEnabled()) {
						logger.debug(Messages.getLocaleBundle().getLocaleMsg(
								"FRAMEWORK.JDBC.046", "Updated {0} records.",
								new Object[] { Integer.valueOf(retvals[i]) }));
					}
					
					if(pscs[i] instanceof AbstractPreparedStatementCreator)
						sendEndEvent((AbstractPreparedStatementCreator) pscs[i],retvals[i],null,start);
				} catch (SQLException ex) {
					if(pscs[i] instanceof AbstractPreparedStatementCreator)
						sendEndEvent((AbstractPreparedStatementCreator) pscs[i],retvals[i],ex,start);

					throw getExceptionTranslator().translate(
							Messages.getLocaleBundle().getLocaleMsg(
									"FRAMEWORK.JDBC.009",
									"使用PreparedStatementCreator执行更新出错"),
							String.valueOf(pscs[i]), ex);
				} finally {
					if (getIsNativeJdbc() && pscs[i] instanceof AbstractPreparedStatementCreator) {
						((AbstractPreparedStatementCreator) pscs[i])
								.getLobCreator().close();
					}
					// Each element's statement is closed before the next creator prepares a new
					// one, so at most one statement is open at a time.
					close(ps);
				}

			}
			return retvals;
		} finally {
			// The connection is released once, after the loop finishes or the first failure
			// propagates.
			DataSourceUtils.closeConnectionIfNecessary(con, dataSource);
		}
	}

	public int update(String sql, final PreparedStatementSetter pss)
			throws DataAccessException {
		// Delegates to the single-creator update through an anonymous
		// AbstractPreparedStatementCreator, so native LOB handling and events apply to this path
		// too.
		return update(new AbstractPreparedStatementCreator(sql) {
			public PreparedStatement createPreparedStatement(Connection conn)
					throws SQLException {
				PreparedStatement ps = conn.prepareStatement(sql);
				DataSourceUtils.applyTransactionTimeout(ps, dataSource, timeOut);
				pss.setValues(ps);
				return ps;
			}

		});
	}

	public int[] update(String sql, BatchPreparedStatementSetter setter)
			throws DataAccessException {
		// Prepares the SQL once and binds one parameter set per batch index.
		Connection con = DataSourceUtils.getConnection(dataSource);
		PreparedStatement ps = null;
		SQLStartEvent start =  null;

		try {
			ps = con.prepareStatement(sql);
			DataSourceUtils.applyTransactionTimeout(ps, dataSource, timeOut);
			if (logger.isDebugEnabled()) {
				logger.debug(Messages.getLocaleBundle().getLocaleMsg(
						"FRAMEWORK.JDBC.048",
						"The update by BatchPreparedStatementSetter[{0}]",
						new Object[] { setter }));
			}
			start = sendStartEvent(sql);

			// The batch size is read once. For a size of 3, setValues binds indexes 0, 1 and 2,
			// each followed by addBatch, and a single executeBatch returns three counts. A size of
			// 0 adds nothing before executeBatch runs.
			int batchSize = setter.getBatchSize();
			for (int i = 0; i < batchSize; i++) {
				setter.setValues(ps, i);
				ps.addBatch();
			}
			int[] retvals = ps.executeBatch();
			sendEndEvent(sql, retvals, null,start);
			return retvals;
		} catch (SQLException ex) {
			// Failure reports null rows, because no per-row counts are available once the batch
			// throws.
			sendEndEvent(sql, (int[]) null, ex,start);
			throw getExceptionTranslator()
					.translate(
							Messages.getLocaleBundle().getLocaleMsg(
									"FRAMEWORK.JDBC.010",
									"使用BatchPreparedStatementSetter执行更新出错"),
							sql, ex);
		} finally {
			close(ps);
			DataSourceUtils.closeConnectionIfNecessary(con, dataSource);
		}
	}

	/**
	 * No addBatch happens here, so the statement returned by the creator must already carry its
	 * queued batch; this method only applies the timeout and executes it.
	 */
	public int[] update(BatchPreparedStatementCreator bpsc)
			throws DataAccessException {
		Connection con = DataSourceUtils.getConnection(dataSource);
		if (getIsNativeJdbc() && bpsc instanceof AbstractPreparedStatementCreator) {
			((AbstractPreparedStatementCreator) bpsc)
					.setLobCreator(new OracleLobCreator());
		}
		PreparedStatement ps = null;
		SQLStartEvent start =  null;

		try {
			try {
				ps = bpsc.createPreparedStatement(con);
				DataSourceUtils.applyTransactionTimeout(ps, dataSource, timeOut);
				if (logger.isDebugEnabled()) {
					logger.debug(Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.JDBC.048",
							"The update by BatchPreparedStatementSetter[{0}]",
							new Object[] { bpsc }));
				}
				if(bpsc instanceof Introspectable)
					start = sendStartEvent((Introspectable) bpsc);


				// The counts array is passed to the end event unchanged and returned as is.
				int[] retvals = ps.executeBatch();
				if(bpsc instanceof Introspectable)
					sendEndEvent((Introspectable) bpsc, retvals, null,start);

				return retvals;
			} catch (SQLException ex) {
				if(bpsc instanceof Introspectable)
					sendEndEvent((Introspectable) bpsc, (int[]) null, ex,start);
				throw getExceptionTranslator().translate(
						Messages.getLocaleBundle().getLocaleMsg(
								"FRAMEWORK.JDBC.011",
								"使用BatchPreparedStatementCreator执行更新出错"),
						bpsc.toString(), ex);
			}
		} finally {
			close(ps);
			if (getIsNativeJdbc() && getIsNativeJdbc() && bpsc instanceof AbstractPreparedStatementCreator) {
				((AbstractPreparedStatementCreator) bpsc).getLobCreator()
						.close();
			}
			DataSourceUtils.closeConnectionIfNecessary(con, dataSource);
		}
	}

	/**
	 * Calls a stored procedure. When execute() reports a result set first, the returned result
	 * sets are routed to SqlReturnResultSet parameters. Output parameters are then read into a map
	 * keyed by parameter name.
	 */
	public Map execute(CallableStatementCreator csc, List parameters)
			throws DataAccessException {
		Connection con = DataSourceUtils.getConnection(dataSource);
		CallableStatement cs = null;
		SQLStartEvent start =  null;

		try {
			try {
				cs = csc.createCallableStatement(con);
				// Set the timeout for the statement if necessary.
				/**
				 * @see Statement#setQueryTimeout(int)
				 */
				if (timeOut > 0) {
					cs.setQueryTimeout(timeOut);
				}

				if (logger.isDebugEnabled()) {
					logger
							.debug(Messages
									.getLocaleBundle()
									.getLocaleMsg(
											"FRAMEWORK.JDBC.049",
											"Call the stored procedure[{0}] by CallableStatementCreator",
											new Object[] { cs }));
				}
				if(csc instanceof Introspectable)
					start = sendStartEvent((Introspectable) csc);

				// true means the first result is a ResultSet. When it is false, returned result
				// sets are not examined and only output parameters are read.
				boolean retval = cs.execute();
				if (retval) {
					extractReturnedResultSets(cs, parameters);
				}

				// Output parameters are read after all returned result sets are consumed, matching
				// the order in which JDBC makes results available.
				Map retMap = extractOutputParameters(cs, parameters);
				if(csc instanceof Introspectable)
					sendEndEvent((Introspectable) csc, (int[]) null, null,start);

				return retMap;
			} catch (SQLException ex) {
				// String.valueOf keeps message building working when cs was never created and is
				// still null.
				throw getExceptionTranslator().translate(
						Messages.getLocaleBundle().getLocaleMsg(
								"FRAMEWORK.JDBC.012",
								"使用CallableStatementCreator调用存储过程出错"),
						String.valueOf(cs), ex);
			}
		} finally {
			close(cs);
			DataSourceUtils.closeConnectionIfNecessary(con, dataSource);
		}
	}

	/**
	 * 调用存储过程，同时，对输出参数中的结果集采用RowCallbackHandler进行处理
	 * 
	 * @param csc
	 *            CallableStatementCreator
	 * @param parameters
	 *            参数
	 * @param rch
	 *            ResultSet处理器
	 * @throws DataAccessException
	 * @return 参数返回值
	 */
	public Map call(CallableStatementCreator csc, List parameters,
			RowCallbackHandler[] rch) throws DataAccessException {
		// Walks every result set and update count the procedure produces, giving the n-th result
		// set to rch[n]. Output parameters are then read as in extractOutputParameters, but with
		// localized marker strings for result-set outputs.
		Connection con = DataSourceUtils.getConnection(dataSource);
		CallableStatement cs = null;
		SQLStartEvent start =  null;

		try {
			cs = csc.createCallableStatement(con);
			// Set the timeout for the statement if necessary.
			/**
			 * @see Statement#setQueryTimeout(int)
			 */
			if (timeOut > 0) {
				cs.setQueryTimeout(timeOut);
			}

			if (logger.isDebugEnabled()) {
				logger
						.debug(Messages
								.getLocaleBundle()
								.getLocaleMsg("FRAMEWORK.JDBC.049",
										"Call the stored procedure[{0}] by CallableStatementCreator",
										new Object[] { cs }));
			}
			if(csc instanceof Introspectable)
				start = sendStartEvent((Introspectable) csc);

			boolean flag = cs.execute();
			int rsIndex = 0;
			// This is the JDBC loop over mixed results: it continues while the current result is a
			// result set or an update count. false together with -1 means no results are left.
			// Update counts are passed over without being recorded.
			while (flag || cs.getUpdateCount() != -1) {
				ResultSet rs = cs.getResultSet();
				if (rs != null) {
					try {
						// rsIndex advances only for result sets that have a slot, and a null
						// handler still uses up its slot. With rch = {h, null} and three result
						// sets, the first goes to h, the second is skipped, and the third is only
						// logged.
						if (rch != null && rsIndex <= rch.length - 1) {
							if (rch[rsIndex] != null) {
								ResultSetExtractor rse = new RowCallbackHandlerResultSetExtractor(
										rch[rsIndex]);
								rse.extractData(rs);
							} else {
								if (logger.isDebugEnabled()) {
									logger
											.debug(Messages.getLocaleBundle()
													.getLocaleMsg(
															"FRAMEWORK.JDBC.050",
															"Ignored a resultset"));
								}
							}
							rsIndex++;
						} else {
							if (logger.isDebugEnabled()) {
								logger
										.debug(Messages.getLocaleBundle()
												.getLocaleMsg(
														"FRAMEWORK.JDBC.050",
														"Ignored a resultset"));
							}
						}
					} finally {
						try {
							// Each result set is closed right after use. Close errors are logged,
							// not thrown, so the loop can continue.
							rs.close();
						} catch (Exception ignore) {
							logger
									.error(Messages.getLocaleBundle()
											.getLocaleMsg(
													"FRAMEWORK.JDBC.051",
													"close result error:"),
											ignore);
						}
					}
				}
				flag = cs.getMoreResults();
			}
			Map outParams = new HashMap();
			int sqlColIndx = 1;
			// parameters must be non-null. A null list fails here, after the procedure has already
			// run.
			for (int i = 0; i < parameters.size(); i++) {
				SqlParameter p = (SqlParameter) parameters.get(i);
				if (p instanceof SqlOutParameter) {
					// As in extractOutputParameters, SqlReturnResultSet parameters take no
					// placeholder, so the index only advances for other kinds.
					Object out = cs.getObject(sqlColIndx);
					if (out instanceof ResultSet) {
						try {
							// A result-set output without handler support is still closed below.
							// The map receives a localized marker string in place of the data.
							if (((SqlOutParameter) p).isResultSetSupported()) {
								ResultSetExtractor rse = new RowCallbackHandlerResultSetExtractor(
										((SqlOutParameter) p)
												.getRowCallbackHandler());
								rse.extractData((ResultSet) out);
								outParams
										.put(
												p.getName(),
												Messages
														.getLocaleBundle()
														.getLocaleMsg(
																"FRAMEWORK.JDBC.013",
																"被处理了的结果集"));
							} else {
								outParams
										.put(
												p.getName(),
												Messages
														.getLocaleBundle()
														.getLocaleMsg(
																"FRAMEWORK.JDBC.014",
																"没有处理的结果集"));
							}
						} catch (SQLException se) {
							// Rethrown unchanged; the catch exists only so the finally block
							// closes the output result set first.
							throw se;
						} finally {
							try {
								((ResultSet) out).close();
							} catch (SQLException ignore) {
								logger
										.error(Messages.getLocaleBundle()
												.getLocaleMsg(
														"FRAMEWORK.JDBC.051",
														"close result error:"),
												ignore);
							}
						}
					} else {
						outParams.put(p.getName(), out);
					}
				}
				// Every parameter except SqlReturnResultSet takes a placeholder, input parameters
				// included, so inputs still advance the index.
				if (!(p instanceof SqlReturnResultSet))
					sqlColIndx++;
			}
			if(csc instanceof Introspectable)
				sendEndEvent((Introspectable) csc, (int[]) null, null, start);
			return outParams;
		} catch (SQLException ex) {
			if(csc instanceof Introspectable)
				sendEndEvent((Introspectable) csc, (int[]) null, ex,start);
			throw getExceptionTranslator().translate(
					Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.JDBC.012",
							"使用CallableStatementCreator调用存储过程出错"), String
							.valueOf(cs), ex);
		} finally {
			close(cs);
			DataSourceUtils.closeConnectionIfNecessary(con, dataSource);
		}
	}

	/**
	 * 取出输出参数
	 */
	private Map extractOutputParameters(CallableStatement cs, List parameters)
			throws SQLException {
		if (logger.isDebugEnabled()) {
			logger.debug(Messages.getLocaleBundle().getLocaleMsg(
					"FRAMEWORK.JDBC.052", "Extract the output parameters."));
		}

		Map outParams = new HashMap();
		int sqlColIndx = 1;
		// Example: with parameters [input, SqlReturnResultSet, SqlOutParameter x], x is read from
		// index 2. The input takes index 1, the return result set takes none, and x comes next.
		for (int i = 0; i < parameters.size(); i++) {
			SqlParameter p = (SqlParameter) parameters.get(i);
			if (p instanceof SqlOutParameter) {
				Object out = null;

				// getObject returns the value registered for this placeholder, which some drivers
				// deliver as a ResultSet for cursor outputs.
				out = cs.getObject(sqlColIndx);
				if (out instanceof ResultSet) {
					try {
						if (((SqlOutParameter) p).isResultSetSupported()) {
							ResultSetExtractor rse = new RowCallbackHandlerResultSetExtractor(
									((SqlOutParameter) p)
											.getRowCallbackHandler());
							rse.extractData((ResultSet) out);
							if (logger.isDebugEnabled()) {
								logger
										.debug(Messages
												.getLocaleBundle()
												.getLocaleMsg(
														"FRAMEWORK.JDBC.053",
														"ResultSet returned from stored procedure was processed"));
							}
							// This method stores fixed English marker strings, while call() stores
							// localized ones from the message bundle.
							outParams.put(p.getName(), "ResultSet processed.");
						} else {
							if (logger.isWarnEnabled()) {
								logger
										.warn(Messages
												.getLocaleBundle()
												.getLocaleMsg(
														"FRAMEWORK.JDBC.054",
														"ResultSet returned from stored procedure but a corresponding SqlOutParameter with a RowCallbackHandler was not declared"));
							}
							outParams.put(p.getName(),
									"ResultSet was returned but not processed.");
						}
					} catch (SQLException se) {
						throw se;
					} finally {
						try {
							((ResultSet) out).close();
						} catch (SQLException e) {
						}
					}
				} else {
					// Non-ResultSet values, null included, are stored as the driver returned them.
					outParams.put(p.getName(), out);
				}
			}
			/**
			 * ResultSet不占用参数的位置
			 */
			if (p instanceof SqlReturnResultSet) {

			} else
				sqlColIndx++;
		}
		return outParams;
	}

	/**
	 * 处理返回的结果集
	 */
	private void extractReturnedResultSets(CallableStatement cs,
			List parameters) throws SQLException {
		if (logger.isDebugEnabled()) {
			logger.debug(Messages.getLocaleBundle().getLocaleMsg(
					"FRAMEWORK.JDBC.055",
					"Extract the returned resultsets."));
		}

		// start is the next parameter position to scan, so each result set is paired with the next
		// SqlReturnResultSet in declaration order. With [in, R1, out, R2] and three results, the
		// first goes to R1 (start 2), the second to R2 (start 4), and the third finds none and
		// only logs a warning.
		int start = 0;
		ResultSet rs = null;
		// A do-while loop is used because the caller enters only after execute() returned true, so
		// a current result set is known to exist.
		do {
			SqlParameter p = null;
			for (int i = start; i < parameters.size(); i++) {
				p = (SqlParameter) parameters.get(i);
				if (p instanceof SqlReturnResultSet) {
					start = i + 1;
					break;
				} else
					p = null;
			}

			if (p != null) {
				rs = cs.getResultSet();
				try {
					ResultSetExtractor rse = new RowCallbackHandlerResultSetExtractor(
							((SqlReturnResultSet) p).getRowCallbackHandler());
					rse.extractData(rs);
				} catch (SQLException se) {
					throw se;
				}
			} else {
				logger.warn(Messages
						.getLocaleBundle()
						.getLocaleMsg("FRAMEWORK.JDBC.056",
								"It have a resultset but can't find ResultReader"));
			}
		} while (cs.getMoreResults());
		// Under JDBC rules, getMoreResults closes each earlier current result set, which leaves
		// the last one fetched to be closed here.
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Swallows close failures so that cleanup in finally blocks never masks the primary exception
	 * or skips releasing the connection.
	 */
	protected void close(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {

			}
		}
	}

	protected void close(ResultSet set) {
		if (set != null) {
			try {
				set.close();
			} catch (SQLException e) {

			}
		}
	}

	/**
	 * 检查警告
	 * 
	 * @param warning
	 * @throws SQLWarningException
	 */
	protected void throwExceptionOnWarningIfNotIgnoringWarnings(
			SQLWarning warning) throws SQLWarningException {
		// A null warning chain means the statement raised none, and nothing happens.
		if (warning != null) {
			// With ignoreWarnings false, any warning becomes an SQLWarningException. By default
			// the warning is only logged.
			if (!ignoreWarnings) {
				throw new SQLWarningException(Messages.getLocaleBundle()
						.getLocaleMsg("FRAMEWORK.JDBC.058",
								"Warning not ignored"), warning);
			} else {
				logger.warn(new StringBuilder(String.valueOf(
						Messages.getLocaleBundle().getLocaleMsg(
								"FRAMEWORK.JDBC.057", "SQLWarning ignored: ")))
						.append(warning).toString());
			}
		}
	}

	/**
	 * Passes straight through to JDBC. A different QueryExecutor set on the template replaces
	 * exactly these two execution calls.
	 */
	private static final class DefaultQueryExecutor implements QueryExecutor {
		public ResultSet executeQuery(Statement stmt, String sql)
				throws SQLException {
			return stmt.executeQuery(sql);
		}

		public ResultSet executeQuery(PreparedStatement ps) throws SQLException {
			return ps.executeQuery();
		}

	}

	/**
	 * Adapts a RowCallbackHandler to the extractor contract and counts the rows it hands over.
	 * Each use creates a new instance, so getDataLength reflects one result set.
	 */
	private static final class RowCallbackHandlerResultSetExtractor implements
			ResultSetExtractor {

		private int count = 0;
		private RowCallbackHandler callbackHandler;

		private RowCallbackHandlerResultSetExtractor(
				RowCallbackHandler callbackHandler) {
			this.callbackHandler = callbackHandler;
		}

		public void extractData(ResultSet rs) throws SQLException {
			while (rs.next()) {
				// The handler sees each row while the cursor is on it, and the count is raised
				// only after the handler returns. A handler that throws therefore leaves the count
				// at the rows already completed.
				callbackHandler.processRow(rs);
				count++;
			}
		}

		public int getDataLength() {
			return count;
		}
	}

	/**
	 * @return the isNativeJdbc
	 */
	public boolean getIsNativeJdbc() {
		return isNativeJdbc;
	}

	/**
	 * @param isNativeJdbc the isNativeJdbc to set
	 */
	public void setIsNativeJdbc(boolean isNativeJdbc) {
		this.isNativeJdbc = isNativeJdbc;
	}
}
