package org.lorvalix.persistent.jdbc.core;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * Can be implemented to map parameters for use in a CallableStatement.
 */
public interface ParameterMapper {

	/**
	 * Create a Map of parameters based on the given Connection.
	 * This allows one to use database-specific parameter types such as ARRAY or STRUCT.
	 * <p>Implementations are responsible for registered any lazy-open streams
	 * that might be required to remain open during statement execution.
	 * @param conn the JDBC Connection object
	 * @return the Map of parameters
	 * @throws SQLException if thrown by a JDBC method
	 */
	Map createMap(Connection conn) throws SQLException;
}
