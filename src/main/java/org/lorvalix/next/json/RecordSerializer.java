/*
 * Converts a Record to a JSON object and back, writing a fixed "javaClass" of "Record", the
 * record's numeric state and a nested "data" object of its fields. Each field value is passed to
 * ser in both directions.
 */
package org.lorvalix.next.json;

import java.util.Iterator;

import org.json.JSONObject;
import org.lorvalix.next.data.Record;

/**
 * {@link Record}序列化和反序列化。
 * <ul>
 * <li>javaClass: Record,Record类型</li>
 * <li>state: 数值,记录的状态</li>
 * <li>data: 记录中的字段,字段名为JSON的属性名</li>
 * </ul>
 */
public class RecordSerializer extends AbstractSerializer {

	private static final long serialVersionUID = 1L;

	private static Class[] _serializableClasses = { Record.class };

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
	public Object marshall(SerializerState state, Object o) throws MarshallException {
		JSONObject root = new JSONObject();
		root.put("javaClass", "Record");
		Record record = (Record) o;
		// The state sits beside "data", not inside it, so a field named "state" does not clash
		// with it.
		root.put("state", record.getState());
		// The fields go into a nested "data" object, where unmarshall reads them.
		JSONObject data = new JSONObject();
		root.put("data", data);
		Iterator keys = record.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			data.put(key, ser.marshall(state, record.get(key)));
		}
		return root;
	}

	@Override
	public Object unmarshall(SerializerState state, Class clazz, Object o) throws UnmarshallException {
		Record record = new Record();
		// optInt yields 0 when "state" is absent or not numeric, so such input gives a record with
		// state 0 rather than an error.
		record.setState(((JSONObject) o).optInt("state"));
		// Field values are read from the nested "data" object.
		JSONObject jso = ((JSONObject) o).getJSONObject("data");
		Iterator keys = jso.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			// The target class passed is null, so ser must infer each value's type from the JSON
			// value alone.
			record.set(key, ser.unmarshall(state, null, jso.get(key)));
		}
		return record;
	}
}
