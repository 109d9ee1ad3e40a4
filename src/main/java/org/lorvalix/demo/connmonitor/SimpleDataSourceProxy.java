/*
 * Data source wrapper that hands out tracked connections. Each getConnection call, with or without
 * credentials, wraps the delegate's connection in a new SimpleConnectionProxy.
 */
package org.lorvalix.demo.connmonitor;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.lorvalix.persistent.jdbc.datasource.DelegatingDataSource;

public class SimpleDataSourceProxy extends DelegatingDataSource {

	SimpleDataSourceProxy(DataSource ds) {
		super(ds);
	}

	/**
	 * A new proxy is created and registered on every call.
	 */
	public Connection getConnection() throws SQLException {
		return new SimpleConnectionProxy(super.getConnection());
	}

	public Connection getConnection(String username, String password)
			throws SQLException {
		return new SimpleConnectionProxy(super.getConnection(username, password));
	}

}
