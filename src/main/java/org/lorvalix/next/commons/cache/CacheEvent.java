/*
 * Immutable record of one cache operation: its kind, the name of the cache it happened in, and an
 * optional context map with details such as the key for listeners to read.
 */
package org.lorvalix.next.commons.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存事件。
 */
public class CacheEvent implements Serializable {
	
	private static final long serialVersionUID = 1189303467175346718L;

	private OP op;

	private String cacheName;

	private HashMap context;

	public CacheEvent(OP op, String cacheName, HashMap context) {
		this.op = op;
		this.cacheName = cacheName;
		this.context = context;
	}

	/**
	 * 返回操作枚举类。
	 * @return 操作枚举类。
	 */
	public OP getOperation() {
		return this.op;
	}

	/**
	 * 返回缓存名。
	 * @return 缓存名。
	 */
	public String getCacheName() {
		return this.cacheName;
	}

	/**
	 * 获得上下文环境对象。
	 * @param key key值。
	 * @return 上下文环境对象。
	 */
	public Object getContextObject(String key) {
		// Events without details are built with a null context, so lookups on them yield null
		// instead of failing.
		if (this.context == null) {
			return null;
		}
		return this.context.get(key);
	}

	/**
	 * 获取环境对象Map。
	 * @return 环境对象Map。
	 */
	public Map getContext() {
		return this.context;
	}

	/**
	 * 一个枚举类，标识缓存操作。
	 *
	 */
	public enum OP {
		PUT, CLEAR, REMOVE, MISS, HIT;
	}
}
