/*
 * Wraps an insertion-ordered LinkedHashMap of String keys and values that put and remove change in
 * place; keys returns a new array, so later changes don't affect it.
 */
package org.lorvalix.next.commons.prefs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 节点的键值表
 */
public class ImmutableMap {

	private final Map<String, String> map = new LinkedHashMap<String, String>();

	public String get(String key) {
		return map.get(key);
	}

	/**
	 * @return 原来的值
	 */
	public String put(String key, String value) {
		return map.put(key, value);
	}

	/**
	 * @return 原来的值
	 */
	public String remove(String key) {
		return map.remove(key);
	}

	public String[] keys() {
		return map.keySet().toArray(new String[map.size()]);
	}
}
