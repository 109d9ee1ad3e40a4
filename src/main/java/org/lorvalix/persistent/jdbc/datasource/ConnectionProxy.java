package org.lorvalix.persistent.jdbc.datasource;

import java.sql.Connection;

/**
 * Subinterface of {@link java.sql.Connection} implemented by Connection
 * proxies, giving access to the underlying target Connection.
 * 
 */
public interface ConnectionProxy extends Connection {

	/**
	 * Return the target Connection of this proxy.
	 */
	Connection getTargetConnection();

}
