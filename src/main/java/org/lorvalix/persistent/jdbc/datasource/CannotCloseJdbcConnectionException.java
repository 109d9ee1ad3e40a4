package org.lorvalix.persistent.jdbc.datasource;

import org.lorvalix.persistent.dao.CleanupFailureDataAccessException;

/**
 * Exception thrown when JDBC Connection can not be closed. Indicates probably
 * incorrect usage of resources.
 * 
 */
public class CannotCloseJdbcConnectionException extends CleanupFailureDataAccessException {

	/**
	 * Constructor for CannotCloseJdbcConnectionException.
	 * 
	 * @param ex
	 *            the root cause
	 */
	public CannotCloseJdbcConnectionException(Throwable ex) {
		// The cause is passed through unchanged so the underlying close failure stays visible in
		// the stack trace.
		super("Could not close JDBC connection", ex);
	}

	/**
	 * Constructor for CannotCloseJdbcConnectionException.
	 * 
	 * @param msg
	 *            the detail message
	 * @param ex
	 *            the root cause
	 */
	public CannotCloseJdbcConnectionException(String msg, Throwable ex) {
		// Use this form when the caller can describe which connection or step failed.
		super(msg, ex);
	}

}
