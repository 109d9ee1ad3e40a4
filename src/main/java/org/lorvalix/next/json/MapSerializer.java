/*
 * Serializes any Map as a JSON object holding the class name and a nested map object, and restores
 * it into a new map of the requested class. Keys go out through String.valueOf, so after a round
 * trip every key is a String, for example an Integer key 7 comes back as "7". Values pass through
 * the owner serializer both ways.
 */
package org.lorvalix.next.json;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.mvc.Messages;

/**
 * Map（包括 ParameterSet）：{javaClass: 类名, map: {键: 值}}。没有 map 属性时，对象本身的属性
 * （javaClass 除外）就是各个条目。
 */
public class MapSerializer extends AbstractSerializer {

	private static final long serialVersionUID = 1L;

	private static Class[] _serializableClasses = { Map.class, HashMap.class, ParameterSet.class, TreeMap.class,
			LinkedHashMap.class, Hashtable.class };

	private static Class[] _JSONClasses = { JSONObject.class };

	@Override
	public Class[] getSerializableClasses() {
		return _serializableClasses;
	}

	@Override
	public Class[] getJSONClasses() {
		return _JSONClasses;
	}

	@Override
	public boolean canSerialize(Class javaClass, Class jsonClass) {
		return super.canSerialize(javaClass, jsonClass)
				|| (Map.class.isAssignableFrom(javaClass) && (jsonClass == null || jsonClass == JSONObject.class));
	}

	@Override
	public Object marshall(SerializerState state, Object o) throws MarshallException {
		JSONObject obj = new JSONObject();
		obj.put("javaClass", ShortNames.getShortName(o.getClass().getName()));
		JSONObject map = new JSONObject();
		obj.put("map", map);
		Iterator i = ((Map) o).entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			map.put(String.valueOf(entry.getKey()), ser.marshall(state, entry.getValue()));
		}
		return obj;
	}

	@Override
	public Object unmarshall(SerializerState state, Class clazz, Object o) throws UnmarshallException {
		JSONObject jso = (JSONObject) o;
		Map map;
		try {
			// An interface becomes a HashMap; a concrete class needs a no-argument constructor.
			map = clazz.isInterface() ? new HashMap() : (Map) clazz.newInstance();
		} catch (Exception e) {
			throw new UnmarshallException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.180",
					"创建对象实例出错:{0}", new Object[] { clazz.getName() }), e);
		}
		JSONObject entries = jso.optJSONObject("map");
		if (entries == null) {
			// In the flat form, {javaClass: "HashMap", a: 1} gives a map with the single entry a
			// mapped to 1.
			entries = jso;
		}
		Iterator keys = entries.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			// javaClass is dropped only in that flat form; inside a nested map object a key named
			// javaClass is kept as data.
			if (entries != jso || !"javaClass".equals(key)) {
				map.put(key, ser.unmarshall(state, null, entries.get(key)));
			}
		}
		return map;
	}
}
