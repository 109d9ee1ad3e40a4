/*
 * Wraps every data source handed out by the inherited property-based factory, named or default, in
 * a SimpleDataSourceProxy so that its connections get tracked.
 */
package org.lorvalix.demo.connmonitor;

import javax.sql.DataSource;

import org.lorvalix.persistent.jdbc.datasource.PropertyDataSourceFactoryImpl;

public class DataSourceFactoryDelegate extends PropertyDataSourceFactoryImpl {
	public DataSource getDataSource(String name) {
		return new SimpleDataSourceProxy(super.getDataSource(name));
	}

	public DataSource getDataSource() {
		return new SimpleDataSourceProxy(super.getDataSource());
	}
}
