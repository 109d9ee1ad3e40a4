/*
 * Builds TransactionTemplate objects and transaction managers for named data sources. One
 * DataSourceTransactionManager per name is kept in a static map shared by every method, so all
 * templates for a name wrap the same manager. The overload taking a Trans resolves that manager,
 * then applies isolation, propagation, read-only and timeout. getDBType opens a connection once
 * per name to read the product name, reduces it to a short label and caches it.
 * getAllowUncommittedReadIsolation turns that label into an isolation level.
 */
package org.lorvalix.sca.transaction;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.sca.Messages;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.persistent.jdbc.datasource.DataSourceTransactionManager;
import org.lorvalix.persistent.jdbc.datasource.DataSourceUtils;
import org.lorvalix.persistent.transaction.PlatformTransactionManager;
import org.lorvalix.persistent.transaction.support.TransactionTemplate;

public class TransactionFactory {

	/**
	 * Filled lazily on the first request for a name, after a blank name becomes "dataSource";
	 * entries are never removed.
	 */
	private static Map<String, PlatformTransactionManager> map = new ConcurrentHashMap<String, PlatformTransactionManager>();

	/**
	 * Holds the labels from getDBType; only non-null labels are stored, so a failed lookup is
	 * tried again on the next call.
	 */
	private static Map<String,String> dbTypeMap = new ConcurrentHashMap<String, String>();
	
	protected static final Log logger = LogFactory
			.getLog(TransactionFactory.class);

	/**
	 * Returns null for a null annotation. Example: propagation "requires_new", isolation -1 and
	 * allowUncommittedRead true on MySQL give PROPAGATION_REQUIRES_NEW and isolation 1.
	 */
	public static TransactionTemplate getTransactionTemplate(Trans trs) {
		if (trs == null) {
			return null;
		}
		String dataSource = trs.dataSource();
		PlatformTransactionManager pm = null;
		if (dataSource == null || dataSource.trim().equals("")) {
			dataSource = "dataSource";
		}
		pm = map.get(dataSource);
		if (pm == null){
			// Fetched only on a cache miss; an unknown name aborts with a SystemException instead
			// of returning null.
			DataSource ds = DataSourceFactory.defaultFactory
			.getDataSource(dataSource);
			if (ds == null) {
				throw new SystemException(Messages.getClientBundle()
						.getLocaleMsg("FRAMEWORK.SCA.015",
								"事务注释中的数据源名称：{0}不存在！", new Object[] { dataSource }));
			}
			pm = new DataSourceTransactionManager(ds);
			map.put(dataSource, pm);
		}

		TransactionTemplate template = new TransactionTemplate(pm);
		// A positive explicit isolation wins; the uncommitted-read switch only counts when
		// isolation is zero or below.
		if (trs.isolation() > 0) {
			template.setIsolationLevel(trs.isolation());
		} else if (trs.allowUncommittedRead()) {
			String dbType = TransactionFactory.getDBType(dataSource);
			// If the database type cannot be found, the template keeps its default isolation.
			if ((dbType != null) && (dbType.trim().length() > 0)) {
				int isolation = TransactionFactory.getAllowUncommittedReadIsolation(dbType);
				template.setIsolationLevel(isolation);
			}
		}

		String pb = trs.propagation();
		if (pb != null && !pb.trim().equals("")) {
			// Upper-casing lets lower-case names match, and the prefix is added only when absent,
			// so "required" and "PROPAGATION_REQUIRED" end up as the same name.
			pb = pb.toUpperCase();
			if (!pb.startsWith("PROPAGATION_")) {
				pb = "PROPAGATION_" + pb;
			}
			template.setPropagationBehaviorName(pb);
		}
		template.setReadOnly(trs.readyOnly());
		// Zero or a negative value leaves the template's default timeout.
		if (trs.timeout() > 0) {
			template.setTimeout(trs.timeout());
		}
		return template;
	}
	
	/**
	 * 获取事务模板对象
	 * @param dataSource - 数据源
	 * @return 事务模板
	 */
	public static TransactionTemplate getTransactionTemplate(String dataSource) {
		if (dataSource == null || dataSource.trim().equals("")) {
			dataSource = "dataSource";
		}
		PlatformTransactionManager pm = null;
		pm = map.get(dataSource);
		if(pm == null){
			DataSource ds = DataSourceFactory.defaultFactory
			.getDataSource(dataSource);
			if (ds == null) {
				throw new SystemException(Messages.getClientBundle()
						.getLocaleMsg("FRAMEWORK.SCA.015",
								"事务注释中的数据源名称：{0}不存在！", new Object[] { dataSource }));
			}
			pm = new DataSourceTransactionManager(ds);
			map.put(dataSource, pm);
		}
		
		// Unlike the Trans overload, no isolation, propagation, read-only flag or timeout is set
		// here.
		TransactionTemplate template = new TransactionTemplate(pm);
		return template;
	}
	
	/**
	 * 获取事务模板对象
	 * @return 事务模板
	 */
	public static TransactionTemplate getTransactionTemplate(){
		// The empty name is turned into "dataSource" by the overload.
		return TransactionFactory.getTransactionTemplate("");
	}
	
	/**
	 * 获得事务管理器
	 * @param dataSource - 数据源名称
	 * @return 事务管理器
	 */
	public static PlatformTransactionManager getTransactionManager(String dataSource){
		if (dataSource == null || dataSource.trim().equals("")) {
			dataSource = "dataSource";
		}
		PlatformTransactionManager pm = null;
		pm = map.get(dataSource);
		if(pm == null){
			DataSource ds = DataSourceFactory.defaultFactory
			.getDataSource(dataSource);
			if (ds == null) {
				throw new SystemException(Messages.getClientBundle()
						.getLocaleMsg("FRAMEWORK.SCA.015",
								"事务注释中的数据源名称：{0}不存在！", new Object[] { dataSource }));
			}
			pm = new DataSourceTransactionManager(ds);
			map.put(dataSource, pm);
		}
		// The same cached manager that templates for this name wrap.
		return pm;
	}
	
	/**
	 * 获取数据库类型
	 * @param dataSource 数据源名称
	 * @return 数据库类型
	 */
	public static String getDBType(String dataSource) {
		// A cache hit skips the connection. A null name throws NullPointerException here, since
		// ConcurrentHashMap rejects null keys.
		if (dbTypeMap.containsKey(dataSource)) {
			return (String)dbTypeMap.get(dataSource);
		}
		DataSource ds = DataSourceFactory.defaultFactory.getDataSource(dataSource);
		Connection con = null;
		String dbName = null;
		try {
			con = DataSourceUtils.getConnection(ds);
			if (con != null) {
				DatabaseMetaData dbmd = con.getMetaData();
				if (dbmd != null) {
					dbName = dbmd.getDatabaseProductName();
					// Known prefixes reduce the product name to the labels
					// getAllowUncommittedReadIsolation checks, e.g. "DB2/LINUXX8664" becomes
					// "DB2". A name that matches no prefix is kept unchanged.
					if (dbName != null && dbName.startsWith("DB2/")) {
						dbName = "DB2";
					} else if (dbName != null && dbName.startsWith("Adaptive")) {
						dbName = "Sybase";
					} else if (dbName != null && dbName.startsWith("Microsoft")) {

						String dbVersion = dbmd.getDatabaseProductVersion();
						// A version beginning with "9" gives MS2005-SQL and any other gives
						// MS-SQL; both map to isolation 1.
						if (dbVersion.startsWith("9")) {
							dbName = "MS2005-SQL";
						} else {
							dbName = "MS-SQL";
						}
					} else if (dbName != null && dbName.startsWith("KingbaseES")) {
						dbName = "KingbaseES";
					} else if(dbName != null && dbName.startsWith("DM")){
						dbName = "Dameng";
					} else if(dbName != null && dbName.startsWith("EnterpriseDB")){
						dbName = "EnterpriseDB";
					} else if(dbName != null && dbName.startsWith("MySQL")){
						dbName = "MySQL";
					} else if(dbName != null && dbName.startsWith("Oracle")){
						dbName = "Oracle";
					}else if(dbName != null && dbName.startsWith("HSQL")){
						dbName = "HSQL";
					} 
				} else {
					logger.warn(Messages.getLocaleBundle().getLocaleMsg(
					"FRAMEWORK.SCA.016", "Can not find metadata."));
				}
			} else {
				logger.error(Messages.getLocaleBundle().getLocaleMsg(
				"FRAMEWORK.SCA.017", "Can not get database connection."));
			}
		} catch (Exception e) {
			// The exception is only logged. dbName keeps any value already read, so it can still
			// be cached and returned.
			logger.error(Messages.getLocaleBundle().getLocaleMsg(
			"FRAMEWORK.SCA.018", "Getting database type failed"), e);
		} finally{
			if(con != null){
				// Runs on every path once a connection was obtained.
				DataSourceUtils.closeConnectionIfNecessary(con, ds);
			}
		}
		// When no name was read, nothing is cached and null is returned, and the caller then
		// leaves isolation unset.
		if (dbName != null) {
			dbTypeMap.put(dataSource, dbName);
		} else {
			logger.warn(Messages.getLocaleBundle().getLocaleMsg(
			"FRAMEWORK.SCA.019", "Unknow database type ")
			+ dbName);
		}
		return dbName;
	}

	// 1: read uncommitted, 2: read committed
	private static int getAllowUncommittedReadIsolation(String dbType) {
		// Example: "MySQL" gives 1, while Oracle, KingbaseES and any other label, including an
		// unmapped raw product name, give 2.
		if (("DB2".equals(dbType)) || ("Sybase".equals(dbType))
				|| ("MS2005-SQL".equals(dbType)) || ("MS-SQL".equals(dbType))
				|| ("Dameng".equals(dbType))|| ("EnterpriseDB".equals(dbType))
				|| ("MySQL".equals(dbType))|| ("HSQL".equals(dbType))) {
			return 1;
		} else if (("Oracle".equals(dbType)) || ("KingbaseES".equals(dbType))) {
			return 2;
		}
		return 2;
	}
}
