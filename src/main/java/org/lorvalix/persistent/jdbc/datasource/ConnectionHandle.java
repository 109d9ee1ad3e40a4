package org.lorvalix.persistent.jdbc.datasource;

import java.sql.Connection;

/**
 * Handle that gives access to a JDBC {@link java.sql.Connection} and allows
 * releasing it again.
 * 
 */
public interface ConnectionHandle {

	/**
	 * Fetch the JDBC Connection that this handle refers to.
	 */
	Connection getConnection();

	/**
	 * Release the JDBC Connection that this handle refers to.
	 */
	void releaseConnection(Connection con);

}
