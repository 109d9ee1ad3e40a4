/*
 * Returns null for both the default and any named data source, and holds no state.
 */
package org.lorvalix.persistent.jdbc.datasource;

import javax.sql.DataSource;

public class SpringDataSourceFactoryImpl implements DataSourceFactory {

	public SpringDataSourceFactoryImpl() {
		
	}
	
	public DataSource getDataSource() {
		return null;
	}

	public DataSource getDataSource(String name) {
		return null;
	}

}
