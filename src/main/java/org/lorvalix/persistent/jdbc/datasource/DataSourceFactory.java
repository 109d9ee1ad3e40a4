/*
 * Declares lookup of a DataSource, by default or by name, with one shared factory.
 */
package org.lorvalix.persistent.jdbc.datasource;

import javax.sql.DataSource;

public interface DataSourceFactory {
	public static final String defaltDataSourceName = "dataSource";
	/**
	 * Built once when the interface initializes.
	 */
	public static final DataSourceFactory defaultFactory = DataSourceFactoryBuilder.getDefault();
public DataSource getDataSource();
public DataSource getDataSource(String dataSourceName);
}
