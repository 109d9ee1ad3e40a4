/*
 * Keeps named values in a plain HashMap and reads the paging, sorting and total-count settings
 * under fixed keys.
 */
package org.lorvalix.next.data;

import java.util.HashMap;

/**
 * request参数集合。
 *
 */
public class ParameterSet extends HashMap {

	/** 序列化Id */
	private static final long serialVersionUID = -4879947658615516520L;
	
	/** 起始记录数参数标识 */
	public static final String PARAM_START = "start";
	
	/** 显示记录数参数标识 */
	public static final String PARAM_LIMIT = "limit";
	
	/** 排序名参数标识 */
	public static final String PARAM_SORT = "sort";
	
	/** 排序方向参数标识 */
	public static final String PARAM_SORT_DIR = "dir";
	
	/** 需要统计记录数参数标识 */
	public static final String PARAM_NEEDTOTAL = "needTotal";
	
	/** 获取参数。 */
	public Object getParameter(String name) {
		return super.get(name);
	}

	/** 设置参数。 */
	public void setParameter(String name, Object value) {
		super.put(name, value);
	}

	/**
	 * Returns -1 when start is absent. A present value must be stored as an Integer: a String such
	 * as "10" fails the cast, and a null fails the unboxing.
	 */
	public int getPageStart() {
		if(!super.containsKey(PARAM_START)) {
			return -1;
		}
		return (Integer)getParameter(PARAM_START);
	}

	/**
	 * Same rule as getPageStart: -1 when absent, otherwise the stored Integer.
	 */
	public int getPageLimit() {
		if(!super.containsKey(PARAM_LIMIT)) {
			return -1; 
		}
		return (Integer)getParameter(PARAM_LIMIT);
	}

	public String getSortField() {
		return (String)getParameter(PARAM_SORT);
	}

	public void setSortField(String value) {
		setParameter(PARAM_SORT, value);
	}

	public String getSortDir() {
		return (String)getParameter(PARAM_SORT_DIR);
	}

	public void setSortDir(String value) {
		setParameter(PARAM_SORT_DIR, value);
	}


	/**
	 * A missing or null entry counts as true, so this returns false only after false has been
	 * stored.
	 */
	public boolean getNeedTotal() {
		Boolean need = (Boolean)getParameter(PARAM_NEEDTOTAL);
		if (need == null) {
			need = true;
		}
		return need;
	}

	public void setNeedTotal(boolean value) {
		setParameter(PARAM_NEEDTOTAL, value);
	}
}
