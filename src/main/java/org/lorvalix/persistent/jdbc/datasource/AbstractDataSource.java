package org.lorvalix.persistent.jdbc.datasource;

import java.io.PrintWriter;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.jdbc.Messages;

/**
 * Simple base implementation of the {@link javax.sql.DataSource} interface,
 * so that subclasses need not implement all the interface methods.
 */
public abstract class AbstractDataSource implements DataSource {

	/** Logger available to subclasses */
	protected static final Log logger = LogFactory.getLog(AbstractDataSource.class);

	/**
	 * Returns 0 by default; subclasses supporting a login timeout may return
	 * the timeout in seconds.
	 */
	public int getLoginTimeout() throws SQLException {
		// Zero means no timeout is applied, which keeps this in step with setLoginTimeout refusing
		// any value.
		return 0;
	}

	/**
	 * Setting the login timeout is not supported by this implementation and
	 * generates always an UnsupportedOperationException.
	 * 
	 * @throws java.lang.UnsupportedOperationException
	 *             always, as this operation is not supported
	 * @see javax.sql.DataSource#setLoginTimeout
	 */
	public void setLoginTimeout(int timeout) throws SQLException {
		// Callers that set a timeout get an unchecked exception, not a SQLException, so a catch of
		// SQLException alone will not stop it.
		throw new UnsupportedOperationException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.261",
				"setLoginTimeout"));
	}

	/**
	 * Getting the log writer is not supported by this implementation and
	 * throws an UnsupportedOperationException.
	 */
	public PrintWriter getLogWriter() {
		throw new UnsupportedOperationException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.262",
				"getLogWriter"));
	}

	/**
	 * Setting the log writer is not supported by this implementation and throws
	 * an UnsupportedOperationException.
	 * 
	 * @throws java.lang.UnsupportedOperationException
	 *             always, as this operation is not supported
	 * @see javax.sql.DataSource#setLogWriter
	 */
	public void setLogWriter(PrintWriter out) throws SQLException {
		// The message key and argument name getLogWriter, not setLogWriter, so the text reported
		// here matches the getter's.
		throw new UnsupportedOperationException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.262",
				"getLogWriter"));
	}

}
