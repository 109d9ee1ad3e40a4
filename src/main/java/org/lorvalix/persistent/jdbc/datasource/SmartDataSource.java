package org.lorvalix.persistent.jdbc.datasource;

import java.sql.Connection;

import javax.sql.DataSource;

/**
 * SmartDataSource provides information about when a DataSource should be close or not.
 */
public interface SmartDataSource extends DataSource {
	
	/** 
	 * Returns false whenever the Connection must not be closed, typically 
	 * when this Connection will be reused (for example, in case of an active 
	 * transaction). 
	 */ 
	boolean shouldClose(Connection con);

}
