/*
 * Reads named data source settings from the classpath once, at construction, then builds each
 * DataSource lazily on first request and caches it by name. The XML resource is tried first. The
 * properties resource is read only when the XML yields nothing, and each key is split at its dots
 * into a source name and a property. getDataSource checks the cache, and on a miss the
 * synchronized getDsIntenal builds the source through createDataSource. That method picks, in
 * order, a bean lookup, a reference to another named source, a JNDI lookup, or a new pool built
 * from driver and URL settings.
 */
package org.lorvalix.persistent.jdbc.datasource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.util.ReflectUtils;

/**
 * 直接获取数据源的实现。从datasource.properties获取数据源
 * 
 * 
 */
public class PropertyDataSourceFactoryImpl implements DataSourceFactory {

	private Log logger = LogFactory.getLog(getClass());

	/**
	 * Both names are read by the constructor, which runs before any subclass constructor or
	 * initializer, so a subclass assignment comes too late to change what is loaded.
	 */
	protected String fileName1 = "datasource.properties";
	protected String fileName2 = "datasource.props.xml";

	/**
	 * Prepended to bare JNDI names of sources marked inContainer.
	 */
	public final static String CONTAINER_PREFIX = "java:comp/env/";

	/**
	 * Shared by every JNDI-backed source, and createDataSource replaces its environment before
	 * each lookup.
	 */
	private JndiTemplate jndiTemplate = new JndiTemplate();

	/**
	 * Cache of built sources keyed by configured name, filled only in getDsIntenal.
	 */
	protected HashMap<String, DataSource> datasources = new HashMap<String, DataSource>();
	/**
	 * Maps each source name to its own map of property name to value, built once in the
	 * constructor.
	 */
	protected HashMap<String, Map> datasourcesProperties = new HashMap<String, Map>();

	public PropertyDataSourceFactoryImpl() {
		Properties props = loadProperties2();
		// The properties file is consulted only if the XML resource is absent or failed to parse.
		if (props == null) {
			props = loadProperties1();
		}
		// With no configuration both maps stay empty, and every getDataSource call ends in the
		// not-configured SystemException.
		if (props == null) {
			return;
		}
		Iterator it = props.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			// Example: key 'main.url' gives source 'main' and property 'url', while
			// 'main.pool.size' is stored under 'pool' and its third part is dropped. A key without
			// a dot is ignored.
			String[] keys = key.split("\\.");
			if (keys.length >= 2) {
				Map map = datasourcesProperties.get(keys[0]);
				if (map == null) {
					map = new HashMap();
					datasourcesProperties.put(keys[0], map);
				}
				map.put(keys[1], props.get(key));
			}
		}

	}

	/**
	 * Tries this class's loader, then the thread's context loader, and returns null when neither
	 * finds the resource or loading fails.
	 */
	private Properties loadProperties1() {
		InputStream in = PropertyDataSourceFactoryImpl.class.getClassLoader()
				.getResourceAsStream(fileName1);
		if (in == null) {
			in = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName1);
			if (in == null) return null;
		}
		if (logger.isDebugEnabled()) logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.116",
				"Load datasource.properties..."));
		try {
			Properties p = new Properties();
			p.load(in);
			return p;
		} catch (IOException e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.117",
					"Load datasource.properties Error"), e);
			if (logger.isDebugEnabled()) logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.118",
					"Load datasource.properties Success"));
		}
		return null;
	}

	/**
	 * Each Property child of the root becomes an entry, with its name attribute as key and its
	 * trimmed text as value. Any Throwable is logged and yields null, including the put that
	 * Properties rejects for a Property without a name, and that null sends the constructor to the
	 * properties file.
	 */
	private Properties loadProperties2() {
		InputStream in = PropertyDataSourceFactoryImpl.class.getClassLoader()
				.getResourceAsStream(fileName2);
		if (in == null) {
			in = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName2);
			if (in == null) return null;
		}

		if (logger.isDebugEnabled()) logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.119",
				"Load datasource.props.xml..."));
		try {
			Properties props = new Properties();

			SAXReader saxReader = new SAXReader();
			// do not resolve external entities from the configuration file
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document document = saxReader.read(new InputStreamReader(in, "UTF-8"));
			Element xbrl = document.getRootElement();
			// Only direct children of the root named Property are read.
			List list = xbrl.elements("Property");

			for (int i = 0; i < list.size(); i++) {
				Element ele = (Element) list.get(i);
				String name = ele.attributeValue("name");
				String value = ele.getTextTrim();
				props.put(name, value);
			}
			return props;
		} catch (Throwable e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.119",
					"Load datasource.props.xml..."), e);
			if (logger.isDebugEnabled()) logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.120",
					"Load datasource.props.xml Success"));
		}
		return null;
	}

	/**
	 * The cache is read without a lock first; on a miss the synchronized method checks again, so
	 * concurrent first callers for one name build it once.
	 */
	public DataSource getDataSource(String name) {
		DataSource ds = datasources.get(name);
		if (ds != null) {
			return ds;
		}
		return getDsIntenal(name);
	}

	private synchronized DataSource getDsIntenal(String name) {
		DataSource ds = datasources.get(name);
		if (ds != null) {
			return ds;
		}
		// Unknown names fail with SystemException rather than returning null.
		Map map = datasourcesProperties.get(name);
		if (map == null)
			throw new SystemException(Messages.getClientBundle().getLocaleMsg(
					"FRAMEWORK.JDBC.121", "没有配置数据源名称为'{0}'的数据源", new Object[]{name}));
		ds = createDataSource(map);
		// The source is cached under the requested name; a refds target built along the way is not
		// cached under its own name.
		datasources.put(name, ds);
		return ds;
	}

	@SuppressWarnings("unchecked")
	protected DataSource createDataSource(Map map) {
		// The first key present decides the kind of source, checked in the order beanId, refds,
		// jndiName, otherwise a direct pool.
		if (map.get("beanId") != null) {
			DataSource ds = null;
				try {
					// The bean is resolved reflectively by a static getBean call on the named
					// factory class, and any failure becomes a SystemException carrying the
					// settings map.
					ds = (DataSource) ReflectUtils.invokeStaticMethod(
							"org.lorvalix.waf.ComponentFactory", "getBean",
							new String[] { (String) map.get("beanId") });
				} catch (Exception e) {
					throw new SystemException(Messages.getClientBundle().getLocaleMsg(
							"FRAMEWORK.JDBC.122", "Failed to get datasource from L3:")
							+ map, e);
				}
			return ds;
		}
		if (map.get("refds") != null) {
			// A cached referenced source is reused. Otherwise it is built recursively from its own
			// settings, so a reference may itself be a bean, a JNDI name or another reference.
			DataSource ds = datasources.get((String) map.get("refds"));
			if (ds != null) {
				return ds;
			}
			Map refdsMap = datasourcesProperties.get((String) map.get("refds"));
			if (refdsMap == null) {
				throw new SystemException(Messages.getClientBundle().getLocaleMsg(
						"FRAMEWORK.JDBC.121", "没有配置数据源名称为'{0}'的数据源",
						new Object[]{(String) map.get("refds")}));
			}
			ds = createDataSource(refdsMap);
			return ds;
		}
		if (map.get("jndiName") != null) {
			String jndiName = (String) map.get("jndiName");
			String inContainer = (String) map.get("inContainer");
			// Example: jndiName 'jdbc/app' with inContainer 'true' becomes
			// 'java:comp/env/jdbc/app'. A name already containing a colon, the prefix included, is
			// left unchanged.
			if ("true".equals(inContainer) && !jndiName.startsWith(CONTAINER_PREFIX)
					&& jndiName.indexOf(':') == -1) {
				jndiName = CONTAINER_PREFIX + jndiName;
			}
			// Every remaining key of this source goes into the JNDI environment. That environment
			// is set on the shared template, so it stays in place for later lookups.
			Properties pros = new Properties();
			Iterator it = map.keySet().iterator();
			while (it.hasNext()) {
				String t = (String) it.next();
				if (!"jndiName".equals(t) && !"inContainer".equals(t)) {
					if (pros == null) {
						pros = new Properties();
					}
					pros.setProperty(t, (String) map.get(t));
				}
			}
			if (pros != null)
				this.jndiTemplate.setEnvironment(pros);
			try {
				DataSource ds = (DataSource) jndiTemplate.lookup(jndiName);
				return ds;
			} catch (NamingException e) {
				// Naming failures reach the caller unchecked, wrapped in RuntimeException.
				throw new RuntimeException(e);
			}
		}
		// Fallback: a new commons-dbcp pool built from driverClassName, url, username and
		// password.
		BasicDataSource bds = new BasicDataSource();
		String driverClassName = (String) map.get("driverClassName");
		bds.setDriverClassName(driverClassName);
		bds.setUrl((String) map.get("url"));
		bds.setUsername((String) map.get("username"));
		bds.setPassword((String) map.get("password") );
		// reads the maxActive property, and provides default value 5. 
		String maxActive = (String) map.get("maxActive");
		int max = 0;
		// A blank or missing maxActive means 5; a non-numeric value throws NumberFormatException
		// out to the caller.
		if (maxActive != null && !maxActive.trim().equals("")) {
			max = Integer.parseInt(maxActive.trim());
			bds.setMaxActive(max);
		} else {
			max = 5;
			bds.setMaxActive(max);
		}
		// reads the maxIdle property, and provides default value (maxActive / 2). 
		String maxIdle = (String) map.get("maxIdle");
		if (maxIdle != null && !maxIdle.trim().equals("")) {
			int min = Integer.parseInt(maxIdle.trim());
			bds.setMaxIdle(min);
		} else {
			// Integer division: the default of 5 gives 2 idle connections, and maxActive '20'
			// gives 10.
			bds.setMaxIdle(max / 2);
		}
		// wait forever 
		bds.setMaxWait(-1);
		String sql = (String) map.get("validateSql");
		// Without validateSql, a query is picked by case-sensitive substring match on the driver
		// class name. A driver that matches none of the checks gets no validation query.
		if (sql == null) {
			if (driverClassName.indexOf("db2") >= 0) {
				sql = " SELECT COUNT(*) FROM SYSIBM.SYSTABLES";
			} else if (driverClassName.indexOf("oracle") >= 0) {
				sql = "select 1 from dual";
			} else if(driverClassName.indexOf("sqlserver")>=0 ||driverClassName.indexOf("sybase")>=0){
                // 如果是sqlserver 或者 sybase
				sql = "SELECT 1";
			}
		}
		if (sql != null) {
			bds.setValidationQuery(sql);
		}
		return bds;
	}

	/**
	 * Only builds the factory, which loads and splits the configuration without creating any
	 * source.
	 */
	public static void main(String[] args) {
		new PropertyDataSourceFactoryImpl();
	}

	/**
	 * The default source is the one configured under the name dataSource.
	 */
	public DataSource getDataSource() {
		return this.getDataSource("dataSource");
	}
}
