/*
 * Wraps a JDBC connection so that open connections can be watched. Construction stamps the time,
 * keeps the current request URL when CommandContext supplies a request, and registers the proxy
 * with ConnectionMonitor. Every Connection method here forwards unchanged to the wrapped
 * connection through getTargetConnection, and close also removes the proxy from the monitor. The
 * constructor is package-private, and SimpleDataSourceProxy creates one proxy on each
 * getConnection call. The timing and URL getters, together with toString, let the monitor's list
 * report how long each connection has been held and which request took it.
 */
package org.lorvalix.demo.connmonitor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.next.web.cmd.CommandContext;
import org.lorvalix.persistent.jdbc.datasource.ConnectionProxy;

/**
 * 连接代理对象，封装应用的Connection，加入了记录取用时间和取用处请求URL的记录。
 */
public class SimpleConnectionProxy implements ConnectionProxy {
	private String requestURL;// 该connection被取用时，应用执行处的请求URL地址
	private Date startTime;// 该connection被取用的时间
	/**
	 * The real connection, assigned only in the constructor, so every forwarding call reaches the
	 * same underlying connection.
	 */
	private Connection nested;

	/**
	 * Registration is the last step, after startTime and requestURL are set, so a proxy never
	 * enters the registry without its timestamp.
	 */
	SimpleConnectionProxy(Connection nested) {
		this.nested = nested;
		// 记录取用时间
		startTime = new Date();
		// When no request is available here, requestURL stays null and toString prints it as null.
		HttpServletRequest request = CommandContext.getRequest();
		if (request != null) {
			// 记录该connection被取用的执行处的请求URL地址
			requestURL = request.getRequestURL().toString();
		}
		// 将自己注册到监视类里面去
		ConnectionMonitor.register(this);
	}

	/**
	 * @return 被取用时的请求URL的地址。
	 */
	public String getRequestURL() {
		return requestURL;
	}

	/**
	 * @return 被取用时的时间戳[new Date()]。
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * @return 被取用后到现在已经过去的时间，返回值单位为毫秒。
	 */
	public long getElapsedTime() {
		// Computed at call time against the wall clock. A proxy taken at 10,000 ms and read at
		// 12,500 ms gives 2,500. A system clock change between the two moments shifts the result.
		return System.currentTimeMillis() - startTime.getTime();
	}

	/**
	 * @return 被封闭的实际Connection对象。
	 */
	public Connection getTargetConnection() {
		// Each forwarding method below calls this getter rather than the field, so all of them
		// reach the one wrapped connection.
		return nested;
	}

	/******* 以下方法实现ConnectionProxy接口 ********/
	public Statement createStatement() throws SQLException {
		// Statements, prepared statements and callable statements come back unwrapped from the
		// wrapped connection; only the connection itself is tracked.
		return getTargetConnection().createStatement();
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return getTargetConnection().prepareStatement(sql);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		return getTargetConnection().prepareCall(sql);
	}

	public String nativeSQL(String sql) throws SQLException {
		return getTargetConnection().nativeSQL(sql);
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		getTargetConnection().setAutoCommit(autoCommit);
	}

	public boolean getAutoCommit() throws SQLException {
		return getTargetConnection().getAutoCommit();
	}

	public void commit() throws SQLException {
		getTargetConnection().commit();
	}

	public void rollback() throws SQLException {
		getTargetConnection().rollback();
	}

	/**
	 * The proxy leaves the registry only after the wrapped close returns. If that close throws
	 * SQLException, remove is skipped and the proxy stays listed.
	 */
	public void close() throws SQLException {
		getTargetConnection().close();
		// 从监视连接列表中去除自己
		ConnectionMonitor.remove(this);
	}

	/**
	 * Reports the wrapped connection's state. A connection closed directly through
	 * getTargetConnection stays in the registry, since only this proxy's close calls remove.
	 */
	public boolean isClosed() throws SQLException {
		return getTargetConnection().isClosed();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return getTargetConnection().getMetaData();
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		getTargetConnection().setReadOnly(readOnly);
	}

	public boolean isReadOnly() throws SQLException {
		return getTargetConnection().isReadOnly();
	}

	public void setCatalog(String catalog) throws SQLException {
		getTargetConnection().setCatalog(catalog);
	}

	public String getCatalog() throws SQLException {
		return getTargetConnection().getCatalog();
	}

	public void setTransactionIsolation(int level) throws SQLException {
		getTargetConnection().setTransactionIsolation(level);
	}

	public int getTransactionIsolation() throws SQLException {
		return getTargetConnection().getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException {
		return getTargetConnection().getWarnings();
	}

	public void clearWarnings() throws SQLException {
		getTargetConnection().clearWarnings();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return getTargetConnection().createStatement(resultSetType,
				resultSetConcurrency);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return getTargetConnection().prepareStatement(sql, resultSetType,
				resultSetConcurrency);
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return getTargetConnection().prepareCall(sql, resultSetType,
				resultSetConcurrency);
	}

	/**
	 * The raw Map is passed through without conversion.
	 */
	public Map getTypeMap() throws SQLException {
		return getTargetConnection().getTypeMap();
	}

	public void setTypeMap(Map map) throws SQLException {
		getTargetConnection().setTypeMap(map);
	}

	public void setHoldability(int holdability) throws SQLException {
		getTargetConnection().setHoldability(holdability);
	}

	public int getHoldability() throws SQLException {
		return getTargetConnection().getHoldability();
	}

	public Savepoint setSavepoint() throws SQLException {
		return getTargetConnection().setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		return getTargetConnection().setSavepoint(name);
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		getTargetConnection().rollback(savepoint);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		getTargetConnection().releaseSavepoint(savepoint);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		return getTargetConnection().createStatement(resultSetType,
				resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return getTargetConnection().prepareStatement(sql, resultSetType,
				resultSetConcurrency, resultSetHoldability);
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return getTargetConnection().prepareCall(sql, resultSetType,
				resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
			throws SQLException {
		return getTargetConnection().prepareStatement(sql, autoGeneratedKeys);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
			throws SQLException {
		return getTargetConnection().prepareStatement(sql, columnIndexes);
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException {
		return getTargetConnection().prepareStatement(sql, columnNames);
	}

	/**
	 * With no request URL the text reads Connection, time [startTime as Date prints it], then a
	 * tab and url [null].
	 */
	public String toString() {
		return "Connection, time [" + startTime + "]\t url [" + requestURL + "]";
	}
}
