/*
 * Picks the SQL dialect adapter for a DataSource. One shared instance registers a prebuilt adapter
 * per supported database under a key made of a name plus "Adapter", several of them with their own
 * SQL error-code lists. getDBAdapter opens a connection, reads the product name and, for DB2 and
 * SQL Server, the version, maps them to a key and looks the adapter up. The result, or a plain
 * DBAdapter when nothing matches or detection fails, is cached per DataSource so later calls skip
 * the connection.
 */
package org.lorvalix.persistent.jdbc.db.adapter;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.jdbc.core.SQLErrorCodes;
import org.lorvalix.persistent.jdbc.datasource.DataSourceUtils;

/**
 * DbAdapterFactory,就是设计模式中的一个简单工厂类
 */
public class DbAdapterFactory {

	protected final static Log logger = LogFactory
			.getLog(DbAdapterFactory.class);

	public static final String DB_ADAPTER_OVVERID_PATH = "db-adapter.xml";

	public static final String DB_ADAPTER_DEFAULT_PATH = "org/lorvalix/commons/jdbc/db/adapter/db-adapter.xml";

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and returns this one
	 * object on every call.
	 */
	private static final DbAdapterFactory instance = new DbAdapterFactory();

	/**
	 * Registered adapters keyed by the names getDBAdapter builds, e.g. "OracleAdapter"; one
	 * adapter object is shared by every DataSource that maps to its key.
	 */
	private Map rdbms = new HashMap();

	/**
	 * Cache from DataSource to the adapter chosen for it, including the plain DBAdapter picked
	 * after a failed or unmatched detection.
	 */
	private Map adapterMap = new HashMap();

	/**
	 * 
	 * Getting unique instance
	 * 
	 * @return DbAdapterFactory
	 */
	public static DbAdapterFactory getInstance() {
		return instance;
	}

	/**
	 * Fills rdbms once. Each SQLErrorCodes takes two code lists written as the database reports
	 * them; the Kingbase, Dameng, EnterpriseDB, Shentong and GBase adapters are registered with no
	 * error codes. Every key here must equal a name produced in getDBAdapter, or that database
	 * falls back to the plain adapter.
	 */
	protected DbAdapterFactory() {
		DBAdapter dbAdapter = new OracleAdapter();

		SQLErrorCodes errorCodes = new SQLErrorCodes(new String[] { "900", "903", "904", "917", "936", "942", "17006" } , new String[] {"1","1400", "1722", "2291", "17081"} );
		dbAdapter.setErrorCodes(errorCodes);
		rdbms.put("OracleAdapter", dbAdapter);
		
		dbAdapter = new DB2Adapter();
		errorCodes = new SQLErrorCodes(new String[] { "-204", "-206", "-301", "-408" } , new String[]{"-803"} );
		dbAdapter.setErrorCodes(errorCodes);
		rdbms.put("DB2Adapter", dbAdapter);

		dbAdapter = new DB2LowAdapter();
		errorCodes = new SQLErrorCodes(new String[] { "-204", "-206", "-301", "-408" } , new String[]{"-803"} );
		dbAdapter.setErrorCodes(errorCodes);
		rdbms.put("DB2LowAdapter", dbAdapter);
			
		dbAdapter = new MySQLAdapter();
		errorCodes = new SQLErrorCodes(new String[]{ "1054","1064","1146"} , new String[]{"1062"} );
		dbAdapter.setErrorCodes(errorCodes);
		
		rdbms.put("MySQLAdapter", dbAdapter);

		dbAdapter = new SybaseAdapter();
		errorCodes = new SQLErrorCodes("102,103,104,108,174,176,207,208,209,404,504,2706,13865,13866,13867,13869".split(","),"213,220,230,233,409,546,547,548,12006".split(","));
		dbAdapter.setErrorCodes(errorCodes);
		rdbms.put("SybaseAdapter", dbAdapter);
		
		dbAdapter = new HSQLAdapter();
		errorCodes = new SQLErrorCodes(new String[] { "-22", "-28" } , new String[]{"-9"} );
		dbAdapter.setErrorCodes(errorCodes);		
		rdbms.put("HSQLAdapter", dbAdapter);
		
		dbAdapter = new SQLServerAdapter();
		errorCodes = new SQLErrorCodes(new String[] { "207", "208" } , new String[]{"2627","8114","515","8115"} );
		dbAdapter.setErrorCodes(errorCodes);
		rdbms.put("MS-SQLAdapter", dbAdapter);
		
		dbAdapter = new SQLServer2005Adapter();
		errorCodes = new SQLErrorCodes(new String[] { "207", "208" } , new String[]{"2627","8114","515","8115"} );
		dbAdapter.setErrorCodes(errorCodes);
		rdbms.put("MS2005-SQLAdapter", dbAdapter);
		
		dbAdapter = new KingbaseAdapter();
		rdbms.put("KingbaseESAdapter", dbAdapter);
		
		dbAdapter = new DamengAdapter();
		rdbms.put("DamengAdapter", dbAdapter);
		
		dbAdapter = new EnterpriseDBAdapter();
		rdbms.put("EnterpriseDBAdapter", dbAdapter);
		
		dbAdapter = new ShentongAdapter();
		rdbms.put("ShentongAdapter", dbAdapter);
		
		dbAdapter = new GBaseAdapter();
		rdbms.put("GBaseAdapter", dbAdapter);
	}

	/**
	 * 
	 * Loading a resource from the ClassPath
	 * 
	 * @param resourcePath
	 *            resource name in the ClassPath
	 * 
	 * @return stream of the resource
	 */
	protected InputStream loadInputStream(String resourcePath) {
		// ClassLoader resource names take no leading slash, so one is stripped to accept paths
		// written with it; getResourceAsStream returns null when the resource is absent.
		if (resourcePath.startsWith("/")) {
			resourcePath = resourcePath.substring(1);
		}
		ClassLoader ccl = Thread.currentThread().getContextClassLoader();
		return ccl.getResourceAsStream(resourcePath);
	}

	/**
	 * 
	 * Getting the DbAdapter for the given data source, or the default DBAdapter if none matches.
	 * 
	 * @return DBAdapter
	 */

	public DBAdapter getDBAdapter(DataSource ds) {
		// A DataSource already in the cache returns at once, without opening a connection.
		if (adapterMap.containsKey(ds)) {
			return (DBAdapter)adapterMap.get(ds);	
		}
		DBAdapter adapter = null;
		Connection con = null;
		try {
			con = DataSourceUtils.getConnection(ds);
			if (con != null) {
				DatabaseMetaData dbmd = con.getMetaData();
				if (dbmd != null) {
					String dbName = dbmd.getDatabaseProductName();
					// DB2 is split by version between the DB2 and DB2Low adapters.
					if(dbName!=null && dbName.startsWith("DB2/")){
						String databaseProductVersion = dbmd.getDatabaseProductVersion();
						if (logger.isDebugEnabled()) {
							logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.138", "DB2数据库版本号为：")+databaseProductVersion);
						}
						// The version is normalised by dropping a leading "SQL" and all dots, then
						// compared as a string with "0907": "SQL09070" becomes "09070", which
						// sorts after "0907" and picks DB2, while "SQL08020" becomes "08020" and
						// picks DB2Low.
						if(databaseProductVersion.startsWith("SQL")||databaseProductVersion.startsWith("sql")){
							databaseProductVersion = databaseProductVersion.substring(3); 
						}
						if(databaseProductVersion.contains(".")){
							databaseProductVersion = databaseProductVersion.replaceAll("\\.","");
						}
						if(databaseProductVersion.compareTo("0907")<0){
							dbName = "DB2Low";
						}else{
							dbName = "DB2";
						}
					} else if(dbName!=null && dbName.startsWith("Adaptive")){
						dbName="Sybase";
					} else if(dbName!=null && dbName.startsWith("Microsoft")){
						String dbVersion = dbmd.getDatabaseProductVersion();
						// A version starting with "9" selects the 2005 adapter; any other version
						// uses the plain SQL Server one.
						if(dbVersion.startsWith("9")){
							dbName = "MS2005-SQL";
						}else{
							dbName = "MS-SQL";
						}
					} else if (dbName!=null && dbName.startsWith("KingbaseES")){
						dbName="KingbaseES";
					} else if (dbName!=null && dbName.startsWith("DM")){
						dbName="Dameng";
					} else if (dbName!=null && dbName.startsWith("EnterpriseDB")){
						dbName="EnterpriseDB";
					} else if (dbName!=null && dbName.startsWith("OSCAR")){
						dbName="Shentong";
					} else if (dbName!=null && dbName.startsWith("GBase")){
						dbName="GBase";
					}
					// Names not rewritten above are used as reported, so they match only if the
					// product name plus "Adapter" is a registered key, as "Oracle" becomes
					// "OracleAdapter"; a miss leaves adapter null.
					if (dbName != null) {
						dbName = dbName + "Adapter";
						adapter = (DBAdapter) this.rdbms.get(dbName);
					}
				} else {
					logger.warn(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.139", "Can not find metadata."));
				}
			} else {
				logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.140", "Can not get database connection."));
			}
		} catch (Exception e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.141", "Getting database adapter failed"), e);
			adapter = null;
		} finally {
			if (con != null) {
				// Hands the connection back through DataSourceUtils whether detection succeeded or
				// threw.
				DataSourceUtils.closeConnectionIfNecessary(con, ds);
			}
		}
		// The fallback is cached too, so a DataSource whose detection failed keeps the plain
		// DBAdapter for the life of this factory.
		if (adapter == null)
			adapter = new DBAdapter();
		adapterMap.put(ds,adapter);
		return adapter;
	}

}
