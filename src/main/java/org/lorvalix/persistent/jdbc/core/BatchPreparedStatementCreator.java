package org.lorvalix.persistent.jdbc.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Jdbc connection prepared statement creator.
 * 
 */
public interface BatchPreparedStatementCreator {
	/**
     * Create a PreparedStatement in this connection.
     * <p>Implementations need to create a PreparedStatement in this connection, typically calling
     * <code>conn.prepareStatement(String, ...)</code>.
     * @param conn Connection to create statement
     * @return a PreparedStatement
	 * @throws SQLException if thrown by a JDBC method
	 */
	PreparedStatement createPreparedStatement(Connection conn) throws SQLException;
}
