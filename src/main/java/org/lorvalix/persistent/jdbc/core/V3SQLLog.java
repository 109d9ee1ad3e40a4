/*
 * Gathers the SQL statements run during one HTTP request and writes them to the debug log when the
 * request ends; nothing is kept unless debug is on for the sqlinfo logger. start puts a per-thread
 * map holding the request URL and sysFunctionId, log and log2 each add one SQLInfo record to that
 * map's list, and finish prints every record and clears the thread-local. Calls on a thread where
 * start has not run are dropped, so start must come first.
 */
package org.lorvalix.persistent.jdbc.core;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.jdbc.datasource.ExtendedConnection;

public class V3SQLLog {
	private static Log logger = LogFactory.getLog("org.lorvalix.commons.jdbc.sqlinfo");

	private static SimpleDateFormat formator = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

	/**
	 * Holds the current request's map, with keys url, functionId and list; it is null outside a
	 * started request.
	 */
	private static ThreadLocal info = new ThreadLocal();

	private static class SQLInfo{
		private String ds;
		private int level;
		private String sql;
		private List params;
		private List types;
		private long time;
		/**
		 * Stays -1 for single statements, and finish prints a size only when it is 0 or more.
		 */
		private int batch=-1;
	}

	public static void start(HttpServletRequest request, HttpServletResponse response) {
		if(!logger.isDebugEnabled())
			return;
		Map map = new HashMap();
		info.set(map);
		StringBuffer url = request.getRequestURL();
		String query = request.getQueryString();
		if(query != null){
			url.append("?").append(query);
		}
		String functionId = request.getParameter("sysFunctionId");
		if(functionId == null)
			functionId = "";
		map.put("url",url.toString());
		map.put("functionId",functionId);
	}

	/**
	 * Records one single statement with its parameter values and declared types, timed when the
	 * statement is about to be created, not when it finishes.
	 */
	public static void log(Connection conn, String sql, List params, List types) {
		if(!logger.isDebugEnabled())
			return;
		Map map = (Map)info.get();
		if(map == null)
			return;
		List list = (List)map.get("list");
		if(list == null){
			list = new ArrayList();
			map.put("list",list);
		}
		SQLInfo info = new SQLInfo();
		try {
			info.level = conn.getTransactionIsolation();
		}catch(SQLException e) {
			logger.error(e);
		}
		if( conn instanceof ExtendedConnection)
		info.ds = ((ExtendedConnection)conn).getExtendedProperty("dataSource");
		info.sql = sql;
		info.time = System.currentTimeMillis();
		info.params = params;
		info.types = types;
		list.add(info);
	}

	/**
	 * Same as log but for a batch: it stores the row count instead of parameters, so params and
	 * types stay null and finish skips them.
	 */
	public static void log2(Connection conn, String sql, int size) {
		if(!logger.isDebugEnabled())
			return;
		Map map = (Map)info.get();
		if(map == null)
			return;
		List list = (List)map.get("list");
		if(list == null){
			list = new ArrayList();
			map.put("list",list);
		}
		SQLInfo info = new SQLInfo();
		try {
			info.level = conn.getTransactionIsolation();
		}catch(SQLException e) {
			logger.error(e);
		}
		if( conn instanceof ExtendedConnection)
			info.ds = ((ExtendedConnection)conn).getExtendedProperty("dataSource");
		info.sql = sql;
		info.time = System.currentTimeMillis();
		info.batch = size;
		list.add(info);
	}

	public static void finish(HttpServletRequest request, HttpServletResponse response) {
		if(!logger.isDebugEnabled())
			return;
		Map map = (Map)info.get();
		if(map != null){
			logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.065", "***********************************************************************"));         
			logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.066", "sql info for request [ {0} ]", new Object[]{map.get("url")}));
			logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.067", "functionId=")+map.get("functionId"));
			List list = (List)map.get("list");
			if(list != null && list.size()>0){
				// Each record is formatted inside its own try, so a failing record is logged as an
				// error and the rest still print.
				for(int i=0;i< list.size();i++){
					SQLInfo info = (SQLInfo)list.get(i);
					try {
						StringBuffer sb = new StringBuffer();
						// Each line reads like 'yyyyMMdd
						// HH:mm:ss[ds][level]sql={...}:params={...}:types={[t1,t2]}:size=n', with
						// the data source part only for an ExtendedConnection.
						sb.append(formator.format(new Date(info.time)));
						if(info.ds != null)
							sb.append("[").append(info.ds).append("]");
						sb.append("[").append(info.level).append("]");
						sb.append("sql={").append(info.sql).append("}");
						if(info.params != null){
							sb.append(":params={");
							sb.append(info.params);
							sb.append("}");
						}
						if(info.types != null){
							sb.append(":types={[");
							for(int k=0;k<info.types.size();k++) {
								if(k>0)	sb.append(",");
								SqlParameter param = (SqlParameter)info.types.get(k);
								sb.append(param.getSqlType());
							}
							sb.append("]}");
						}
						if(info.batch >=0)
							sb.append(":size=").append(info.batch);
						logger.debug(sb);
					}catch(Exception e) {
						logger.error(e);
					}
				}
			}
			map.clear();
		}
		// The loop's local SQLInfo is out of scope here, so this clears the thread-local itself,
		// even when no map had been set.
		info.set(null);
	}
}
