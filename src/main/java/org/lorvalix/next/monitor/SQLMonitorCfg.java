/*
 * Holds the filters that SQLMonitor reads for each finished statement: an on/off flag, whether all
 * tables are watched, the watched table and operation names, and minimum row count and duration.
 * Values of zero or below switch the last two checks off. The defaults leave monitoring off until
 * a preference update enables it.
 */
package org.lorvalix.next.monitor;

import java.util.HashSet;

public class SQLMonitorCfg {
	private boolean close = true;			//开关
	private boolean allTable = false;		//全部表开关，true为监听全部表，false为只监听指定表，为dao使用提供的配置参数，默认为false
	private HashSet tables = new HashSet();	//表名集合，为dao使用提供的配置参数，默认为空集合
	private HashSet operators = new HashSet();	//操作名集合，为dao使用提供的配置参数，默认为空集合
	private int records = -1;				//记录行限制数,只监控记录行数大于等于该值的sql语句，为dao使用提供的配置参数，默认为-1
	private long execTime = -1;				//执行时间限制数，只监控执行时间大于等于该值的sql语句，为dao使用提供的配置参数，默认为-1
	
	public boolean isAllTable() {
		return allTable;
	}
	public void setAllTable(boolean allTable) {
		this.allTable = allTable;
	}
	public boolean isClose() {
		return close;
	}
	public void setClose(boolean close) {
		this.close = close;
	}
	public HashSet getOperators() {
		return operators;
	}
	public void setOperators(HashSet operators) {
		this.operators = operators;
	}
	public long getExecTime() {
		return execTime;
	}
	public void setExecTime(long execTime) {
		this.execTime = execTime;
	}
	public HashSet getTables() {
		return tables;
	}
	public void setTables(HashSet tables) {
		this.tables = tables;
	}
	public int getRecords() {
		return records;
	}
	public void setRecords(int records) {
		this.records = records;
	}
	
	
}
