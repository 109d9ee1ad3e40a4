/*
 * Maps a few common full class names to short aliases and back through two static tables filled
 * once at class load. Names not in a table pass through unchanged, so getFullName("Record") gives
 * "org.lorvalix.next.data.Record" while getShortName("java.util.HashSet") returns
 * "java.util.HashSet".
 */
package org.lorvalix.next.json;

import java.util.HashMap;

/**
 * 有些类型为了传输简单的意义,可以使用短名称的方式传递。主要用来处理HashMap、ArrayList、Date、ParameterSet、Record等比较通用的类型.
 */
public class ShortNames {
	
	private static HashMap<String, String> map1 = new HashMap<String, String>();

	/**
	 * Reverse of map1; each entry must be mirrored there or a round trip alters the name.
	 */
	private static HashMap<String, String> map2 = new HashMap<String, String>();

	static {
		map1.put("HashMap", "java.util.HashMap");
		map1.put("ParameterSet", "org.lorvalix.next.data.ParameterSet");
		map1.put("Record", "org.lorvalix.next.data.Record");
		map1.put("ArrayList", "java.util.ArrayList");
		// The alias "Date" stands for java.sql.Date, not java.util.Date.
		map1.put("Date", "java.sql.Date");
		
		map2.put("java.util.HashMap", "HashMap");
		map2.put("org.lorvalix.next.data.ParameterSet", "ParameterSet");
		map2.put("org.lorvalix.next.data.Record", "Record");
		map2.put("java.util.ArrayList","ArrayList");
		map2.put("java.sql.Date","Date");
	}

	/**
	 * 根据短名称获取完整名称
	 * 
	 * @param name 短名称
	 * @return 返回完整名称
	 */
	public static String getFullName(String name) {
		String val = map1.get(name);
		if (val != null)
			return val;
		return name;
	}

	/**
	 * 根据完整名称获取短名称
	 * 
	 * @param name 完整名称
	 * @return 返回短名称,没有对应短名称时返回原名称
	 */
	public static String getShortName(String name) {
		String val = map2.get(name);
		if (val != null)
			return val;
		return name;
	}

}
