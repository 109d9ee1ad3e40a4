/*
 * Watches finished SQL statements and turns the ones that match the current monitor preferences
 * into log events. start creates the parser named by sqlParserClass, applies any locally stored
 * preferences and registers two listeners. One listener passes each SQL_END event to
 * processSqlEvent, and the other passes preference changes to updatePreference. Both paths share
 * cfg: updatePreference rewrites it and processSqlEvent reads it to decide whether to call
 * sendLog. sendLog builds a map of statement text, timing, row count and context ids and
 * dispatches it as a MonitorLogEvent, and stop removes both listeners.
 */
package org.lorvalix.next.monitor;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Blob;
import java.sql.Clob;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.event.Event;
import org.lorvalix.next.event.EventListener;
import org.lorvalix.next.event.EventUtils;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.persistent.event.SQLEndEvent;
import org.lorvalix.persistent.event.SQLStartEvent;
import org.lorvalix.persistent.jdbc.db.adapter.DB2Adapter;
import org.lorvalix.persistent.jdbc.db.adapter.DBAdapter;
import org.osoa.sca.annotations.Property;

public class SQLMonitor implements Monitor{
	
	private Log logger = LogFactory.getLog(getClass());	
	private static final String[] sqlEventType = {"org.lorvalix.persistent.event.SQL_END"};
	private static final String[] prefsEventType = {"org.lorvalix.next.monitor.MonitorPreferenceChangeEvent"};
	private SQLParser parser = null;
	/**
	 * Written into the log map for each context id the event does not carry.
	 */
	private static final String none="none";
	/**
	 * Filter state shared by the two listeners: updatePreference writes it and processSqlEvent
	 * reads it. It starts closed, so nothing is logged before preferences are applied.
	 */
	private SQLMonitorCfg cfg = new SQLMonitorCfg();
	/**
	 * Fully qualified name of the SQLParser implementation. start instantiates it by reflection,
	 * so the class needs a public no-argument constructor.
	 */
	@Property
	public String sqlParserClass = "org.lorvalix.next.monitor.SimpleSQLParser";
	
	private EventListener sqlEventListener = new EventListener(){	//监听数据库访问相关事件

		@Override
		public String[] getEventType() {
			return sqlEventType;
		}

		@Override
		public void handle(Event event) {
			if(event.getEventType().equals("org.lorvalix.persistent.event.SQL_END")){
				// The type is checked before the cast to SQLEndEvent, and other event types are
				// ignored.
				SQLEndEvent e = (SQLEndEvent) event;
				processSqlEvent(e);	
			}
		}
	};
	
	private EventListener prefsEventListener = new EventListener(){ //监听监控参数变化事件

		@Override
		public String[] getEventType() {
			return prefsEventType;
		}

		@Override
		public void handle(Event event) {
			if(event.getEventType().equals("org.lorvalix.next.monitor.MonitorPreferenceChangeEvent")){
				MonitorPreferenceChangeEvent e = (MonitorPreferenceChangeEvent)event;
				// The whole map is applied, so keys absent from it reset their settings in
				// updatePreference.
				updatePreference(e.getPreference());
			}
		}
	
	};

	public void start() {
		try{		
			// If the class cannot be loaded or created, the error is logged and parser stays null;
			// parseSQL then catches the resulting exception and returns null, so every statement
			// is treated as unparsed.
			parser = (SQLParser) Class.forName(sqlParserClass).newInstance();
		}catch(Throwable e){
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.070", "Error create sql parser."), e);	
		}
		
		// Monitoring is forced off before stored preferences are applied, so without a local
		// preference file it stays off until a change event arrives.
		cfg.setClose(true);
		
		// getTemp reads only the local file and never asks the agent for preferences; it returns
		// null when no file exists.
		Map temp = TempPreference.getTemp();
		if(temp != null){
			updatePreference(temp);
		}
		// Listeners are registered last, after cfg has its initial values.
		EventUtils.registerListener(sqlEventListener);
		EventUtils.registerListener(prefsEventListener);
	}

	public void stop() {
		EventUtils.removeListener(sqlEventListener);
		EventUtils.removeListener(prefsEventListener);
	}
	
	/**
	 * Rebuilds every setting from the map. For example, {MON_SWITCH=Y, MON_SQL=Y,
	 * MIN_EXEC_TIME=500} turns monitoring on with a 500 duration threshold, sets the row threshold
	 * to -1 and clears the table and operation sets.
	 */
	protected void updatePreference(Map map){
		String openGlobal = (String)map.get("MON_SWITCH");
		String openSql = (String)map.get("MON_SQL");
		// Both switches must be exactly "Y" to enable monitoring; a missing, lowercase or other
		// value turns it off.
		if(openGlobal!=null&&openGlobal.equals("Y")&&openSql!=null&&openSql.equals("Y")){
			cfg.setClose(false);
		}else{
			cfg.setClose(true);
		}
		
		Object execTimeValue = map.get("MIN_EXEC_TIME");
		// Using toString lets the value arrive as either a number or a string.
		String exectime = execTimeValue!=null ? execTimeValue.toString() : null;
		if(exectime!=null&&exectime.length()>0){
			try{
				long time = Long.parseLong(exectime);
				cfg.setExecTime(time);
			}catch(NumberFormatException e){
				logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.071", "MIN_EXEC_TIME is a valid number"), e);
			}
		}else{
			// -1 disables the duration check, because processSqlEvent tests only thresholds above
			// zero.
			cfg.setExecTime(-1);
		}
		
		Object recordsValue = map.get("MIN_RECORDS");
		String records = recordsValue!=null ? recordsValue.toString() : null;
		if(records!=null&&records.length()>0){
			try{
				int rec = Integer.parseInt(records);
				cfg.setRecords(rec);
			}catch(NumberFormatException e){
				logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.072", "MIN_RECORDS is a valid number"), e);
			}
		}else{
			cfg.setRecords(-1);
		}
		
		String operation = (String)map.get("OPERATION_NAME");
		if(operation!=null){
			operation = operation.trim();
			if(operation.length()>0&&!"null".equalsIgnoreCase(operation)){
				// Entries are split on commas and not trimmed one by one, so they must match the
				// operation text exactly, as in "SELECT,UPDATE".
				String[] os = operation.split(",");
				HashSet set = new HashSet();		
				for(int i=0;i<os.length; i++){			//把要监控的操作加到set中，以便后面查找
					set.add(os[i]);
				}
				cfg.setOperators(set);
			}else{
				// An empty set lets every operation pass the operation filter in processSqlEvent.
				HashSet set = new HashSet();
				cfg.setOperators(set);
			}
		}else{
			HashSet set = new HashSet();
			cfg.setOperators(set);
		}
		
		String noAllTable = (String)map.get("ONLY_OBJECTS");
		// Only "N" selects all tables; a missing or any other value limits logging to the names in
		// OBJECT_NAMES.
		if(noAllTable!=null&&noAllTable.equals("N")){
			cfg.setAllTable(true);
		}else{
			cfg.setAllTable(false);
		}
		
		String tables = (String)map.get("OBJECT_NAMES");
		if(tables!=null){
			tables = tables.trim();
			// With SimpleSQLParser, insert, update and delete targets arrive upper-cased and query
			// source tables arrive as written, so names here must match those forms.
			if(tables.length()>0&&!"null".equalsIgnoreCase(tables)){
				String[] ts = tables.split(",");	
				HashSet set = new HashSet();
				for(int i=0;i<ts.length; i++){			//把要监控的表加到set中，以便后面查找
					set.add(ts[i]);	
				}
				cfg.setTables(set);
			}else{
				HashSet set = new HashSet();
				cfg.setTables(set);
			}
		}else{
			HashSet set = new HashSet();
			cfg.setTables(set);
		}
		
	}
	
	/**
	 * 按监控参数判断是否需要记录该语句的监控日志
	 * 
	 * @param e 语句执行结束事件
	 */
	protected void processSqlEvent(SQLEndEvent e){
		if(cfg.isClose()){
			return;
		}
		
		// Parsing comes before the threshold checks so that a threshold hit can still log the
		// operation and tables.
		SQLParser.ParsedSQL stmt = parseSQL(e);
		
		// The criteria are alternatives: the first one met logs the statement and returns, so each
		// event yields at most one log. For example, a threshold of 500 with start at 1000 and end
		// at 1700 gives 700, which is logged whatever the table filter says.
		if(cfg.getExecTime()>0){					//如果监控参数执行时间的设定值大于0，那么需要判断执行的sql是否符合执行时间
			SQLStartEvent start = e.getStartEvent();
			// Without a start event the duration is unknown, and this check is skipped.
			if(start!=null){
				long execTime = e.getTime()-start.getTime();
				if(execTime>=cfg.getExecTime()){
					sendLog(e, stmt);
					return;
				}
			}
		}
		
		if(cfg.getRecords()>0){						//如果监控参数返回结果数的设定值大于0，那么需要判断返回结果数是否符合要求
			// Row counts of all statements in the event are summed, so {3, 2} gives 5, which meets
			// a threshold of 5.
			int records = getRecords(e.getRows());
			if(records>=cfg.getRecords()){
				sendLog(e, stmt);
				return;
			}
		}
		
		// Once monitoring is on, a statement the parser could not read is always logged, with # in
		// place of operation and tables.
		if(stmt==null){
			sendLog(e, null);
			return;
		}
		
		HashSet tables = cfg.getTables();		//要监控的表的set
		HashSet operators = cfg.getOperators();	//要监控的操作的set
		
		String table = stmt.getTable();
		
		SQLParser.OPERATOR operator = stmt.getOperation();			//操作
		// Statements of kind OTHER match no case and are not logged by this filter.
		switch(operator){
		case SELECT:									//如果操作为查询
			if(operators.isEmpty()||operators.contains("SELECT")){	//	监控参数中的操作为空或包含查询操作
				if(cfg.isAllTable()){						//如果指定所有表
					sendLog(e, stmt);
					return;
				}
				
				// A query matches if any one of its source tables is in the watched set.
				String[] fromTable = stmt.getFromTable();	//查询影响到的表
				for(int i=0; i<fromTable.length; i++){
					if(tables.contains(fromTable[i])){
						sendLog(e, stmt);
						return;
					}
				}
			}
			break;
		case INSERT:									//如果操作为插入
			if(operators.isEmpty()||operators.contains("INSERT")){	//	监控参数中的操作为空或包含插入操作
				if(cfg.isAllTable()||tables.contains(table)){
					sendLog(e, stmt);
					return;
				}
			}
			break;
		case DELETE:									//如果操作为删除
			if(operators.isEmpty()||operators.contains("DELETE")){ //	监控参数中的操作为空或包含删除操作
				if(cfg.isAllTable()||tables.contains(table)){
					sendLog(e, stmt);
					return;
				}
			}
			break;
		case UPDATE:									//如果操作为更新
			if(operators.isEmpty()||operators.contains("UPDATE")){	//	监控参数中的操作为空或包含更新操作
				if(cfg.isAllTable()||tables.contains(table)){
					sendLog(e, stmt);
					return;
				}
			}
			break;
		}
	}
	
	protected SQLParser.ParsedSQL parseSQL(SQLEndEvent e){
		// Only the first statement of a batch is parsed, while the logged SQL text still includes
		// all of them.
		String sql = e.getSql()[0];
		try{
			DBAdapter adapter = (DBAdapter)e.getContextValue("DBAdapter");
			// For a DB2 adapter the ROW_NUMBER() OVER(...) AS MYSEQ column is cut from the text
			// before parsing; the greedy .* removes everything up to the last ") AS MYSEQ".
			if(adapter!=null&&adapter instanceof DB2Adapter){
				sql = sql.replaceAll(",ROW_NUMBER\\(\\) OVER\\(.*\\) AS MYSEQ", "");
			}
			
			return parser.parse(new StringReader(sql));
		}catch (Exception e1) {
			return null;
		}
	}
	
	private int getRecords(int[] rows){
		// Missing row information counts as zero rows.
		if(rows==null) return 0;
		int sum = 0;
		for(int i=0; i<rows.length; i++){
			sum += rows[i];
		}
		return sum;
	}
	
	private String getOperationText(SQLParser.ParsedSQL stmt){
		SQLParser.OPERATOR operation = stmt.getOperation();		//操作
		switch(operation){
		case SELECT:
			return "SELECT";
		case INSERT:
			return "INSERT";
		case DELETE:
			return "DELETE";
		case UPDATE:
			return "UPDATE";
		default:
			return "OTHER";
		}
	}
	
	private String getTableText(SQLParser.ParsedSQL stmt){	//获取sql语句对应的表，如果是查询，则要返回多个表
		if(stmt.getOperation()==SQLParser.OPERATOR.SELECT){
			String[] table = stmt.getFromTable();
			// Source tables are joined with ";", as in ORDERS;ITEMS, in the order of the parser's
			// array.
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<table.length; i++){
				if(i>0){
					sb.append(";");
				}
				sb.append(table[i]);
			}
			return sb.toString();
		}else{
			return stmt.getTable();
		}		
	}
	
	private String getSQLText(SQLEndEvent e){
		StringBuffer sb = new StringBuffer();
		String[] sql = e.getSql();
		if(sql==null){
			return null;
		}
		List params = e.getParams();
		for(int i=0; i<sql.length; i++){			//把多条语句拼接为字符串
			if(i>0){
				sb.append(";");
			}
			sb.append(sql[i]);
		}
		if(params!=null){							//参数只记录其序号，如果是LOB数据，则记录为@lobcontent	
			for(int i=0; i<params.size(); i++){
				Object object = params.get(i);
				sb.append(";");
				// A null parameter still adds its ";" separator but no marker.
				if(object!=null){
					if(object instanceof InputStream||object instanceof Reader||object instanceof Blob||object instanceof Clob){
						sb.append("@lobcontent");
					}else if(object instanceof byte[]){
						// Byte arrays longer than 1000 bytes are recorded as LOB content; shorter
						// ones get their index.
						if(((byte[])object).length>1000){
							sb.append("@lobcontent");
						}else{
							sb.append(String.valueOf(i));
						}
					}else{
						sb.append(String.valueOf(i));
					}
				}
			}
		}
		return sb.toString();
	}
	
	private void sendLog(SQLEndEvent e, SQLParser.ParsedSQL stmt){
		Map map = new HashMap();
		map.put("xmlns:bam", "sqllog");
		
		if(stmt==null){									//解析语句失败
			map.put("OPERATION_NAME", "#");
			map.put("REF_OBJECTS", "#");
		}else{
			map.put("OPERATION_NAME", this.getOperationText(stmt));
			map.put("REF_OBJECTS", this.getTableText(stmt));
		}
		
		map.put("SQL_TEXT", getSQLText(e));
		
		SQLStartEvent start = e.getStartEvent();
		// -1 marks an unknown duration when the event has no start event.
		long execTime = -1;
		if(start != null){
			execTime = e.getTime()-start.getTime();
		}
		
		map.put("EXEC_TIME", execTime);
		// Any error on the event marks the statement as failed.
		map.put("IS_SUCCESS", e.getError()==null?"Y":"N");
		map.put("RECORDS", this.getRecords(e.getRows()));
		
		String session = (String)e.getContextValue("SESSION_ID");
		String request = (String)e.getContextValue("REQUEST_ID");
		String user = (String)e.getContextValue("USER_ID");	
		String cert = (String)e.getContextValue("CERT_ID");
		
		map.put("SESSION_ID", session !=null? session:none);
		map.put("REQUEST_ID", request !=null? request:none);
		map.put("USER_ID", user !=null? user:none);
		map.put("CERT_ID", cert !=null? cert:none);
		
		MonitorLogEvent event = new MonitorLogEvent(map);	//保存监控日志事件

		EventUtils.dispatch(event);
	}
}
