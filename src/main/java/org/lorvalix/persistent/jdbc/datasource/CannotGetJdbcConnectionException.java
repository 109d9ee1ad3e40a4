package org.lorvalix.persistent.jdbc.datasource;

import org.lorvalix.persistent.dao.DataAccessResourceFailureException;

/**
 * Fatal exception thrown when we can't connect to an RDBMS using JDBC.
 * 
 */
public class CannotGetJdbcConnectionException extends DataAccessResourceFailureException {

	/**
	 * Constructor for CannotGetJdbcConnectionException.
	 * 
	 * @param ex
	 *            the root cause
	 */
	public CannotGetJdbcConnectionException(Throwable ex) {
		// The cause is kept so the original driver or pool error can be inspected by callers.
		super("Could not get JDBC connection", ex);
	}

	/**
	 * Constructor for CannotGetJdbcConnectionException.
	 * 
	 * @param msg
	 *            the detail message
	 * @param ex
	 *            the root cause
	 */
	public CannotGetJdbcConnectionException(String msg, Throwable ex) {
		// Use this form when a more specific message than the default helps identify the failing
		// source.
		super(msg, ex);
	}

}
