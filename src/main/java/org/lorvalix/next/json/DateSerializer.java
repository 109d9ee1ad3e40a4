/*
 * Converts java.util.Date and its three java.sql subclasses into a JSON object with the class name
 * and the epoch milliseconds, and back into whichever of those classes is requested.
 */
package org.lorvalix.next.json;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONObject;

/**
 * 日期：{javaClass: 类名（java.sql.Date 简称 Date）, time: 毫秒数}；反序列化也接受毫秒数。
 */
public class DateSerializer extends AbstractSerializer {

	private static final long serialVersionUID = 1L;

	private static Class[] _serializableClasses = { Date.class, java.sql.Date.class, Timestamp.class, Time.class };

	private static Class[] _JSONClasses = { JSONObject.class, Long.class, Integer.class };

	@Override
	public Class[] getSerializableClasses() {
		return _serializableClasses;
	}

	@Override
	public Class[] getJSONClasses() {
		return _JSONClasses;
	}

	@Override
	public Object marshall(SerializerState state, Object o) throws MarshallException {
		JSONObject obj = new JSONObject();
		obj.put("javaClass", ShortNames.getShortName(o.getClass().getName()));
		obj.put("time", ((Date) o).getTime());
		return obj;
	}

	@Override
	public Object unmarshall(SerializerState state, Class clazz, Object o) throws UnmarshallException {
		// Accepts the object form or a bare number, so 0 and {time: 0} both give the epoch
		// instant; any other JSON value throws ClassCastException.
		long time = o instanceof JSONObject ? ((JSONObject) o).getLong("time") : ((Number) o).longValue();
		if (clazz == java.sql.Date.class) {
			return new java.sql.Date(time);
		}
		if (clazz == Timestamp.class) {
			return new Timestamp(time);
		}
		if (clazz == Time.class) {
			return new Time(time);
		}
		// Any other requested class, java.util.Date included, yields a plain Date.
		return new Date(time);
	}
}
