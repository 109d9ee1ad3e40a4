package org.lorvalix.persistent.jdbc.core;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Jdbc connection callable statement creator.
 * 
 */
public interface CallableStatementCreator {

	/**
	 * Create a CallableStatement in this connection.
	 * <p>Implementations need to create a CallableStatement in this connection, typically calling
	 * <code>conn.prepareCall(String, ...)</code>.
	 * @param conn Connection to create statement
	 * @return a CallableStatement
	 * @throws SQLException if thrown by a JDBC method
	 */
	CallableStatement createCallableStatement(Connection conn) throws SQLException;
}
