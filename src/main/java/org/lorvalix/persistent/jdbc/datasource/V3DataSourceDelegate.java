/*
 * Wraps a nested DataSource, passing login timeout, log writer and logger calls straight through,
 * and post-processes every connection it hands out. Both getConnection forms route through
 * wrapConnection. That method wraps the connection in ExtendedConnection tagged with the bean name
 * under 'dataSource', then applies the configured isolation level and read-only flag. Subclasses
 * override wrapConnection to add setup and then call it. The nested source must be set before any
 * other call.
 */
package org.lorvalix.persistent.jdbc.datasource;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.transaction.CannotCreateTransactionException;

/**
 * this datasource not support xa transaction
 * 
 */
public class V3DataSourceDelegate implements DataSource {

	protected Log logger = LogFactory.getLog(getClass());

	/**
	 * Target of all delegated calls, null until setNest.
	 */
	private DataSource nest = null;

	/**
	 * -1 leaves the driver's default isolation; any other value is applied to every connection
	 * handed out.
	 */
	private int isolationLevel = -1;

	private boolean readOnly = false;

	public int getLoginTimeout() throws SQLException {
		return nest.getLoginTimeout();
	}

	public void setLoginTimeout(int seconds) throws SQLException {
		nest.setLoginTimeout(seconds);
	}

	public PrintWriter getLogWriter() throws SQLException {
		return nest.getLogWriter();
	}

	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
		return nest.getParentLogger();
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		nest.setLogWriter(out);
	}

	public Connection getConnection() throws SQLException {
		return wrapConnection(nest.getConnection());
	}

	protected Connection wrapConnection(Connection conn) throws SQLException {
		if (conn == null) {
			throw new CannotCreateTransactionException(Messages.getLocaleBundle().getLocaleMsg(
					"FRAMEWORK.JDBC.123", "conn is null"));
		}
		conn = new ExtendedConnection(conn);
		((ExtendedConnection) conn).setExtendedProperty("dataSource", beanName);
		if (isolationLevel != -1) {
			conn.setTransactionIsolation(isolationLevel);
		}
		if (readOnly) {
			conn.setReadOnly(true);
		}
		return conn;
	}

	public Connection getConnection(String username, String password) throws SQLException {
		return wrapConnection(nest.getConnection(username, password));
	}

	public DataSource getNest() {
		return nest;
	}

	public void setNest(DataSource nest) {
		this.nest = nest;
	}

	public int getIsolationLevel() {
		return isolationLevel;
	}

	public void setIsolationLevel(int isolationLevel) {
		this.isolationLevel = isolationLevel;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	private String beanName = null;

	public String getBeanName() {
		return beanName;
	}

	public void setBeanName(String name) {
		this.beanName = name;
	}

	/**
	 * Answers true for every interface. unwrap returns the nested source with an unchecked cast,
	 * so a type mismatch shows up as ClassCastException where the result is used.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return true;
	}

	@SuppressWarnings("unchecked")
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return (T) nest;
	}
}
