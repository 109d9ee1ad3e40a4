/*
 * Writes a DataSet as one JSON object whose id, metadata, records, fields, parameters and custom
 * data each pass through the owner serializer, and rebuilds a DataSet from such an object. Reading
 * restores the id, records, total, parameters and custom data.
 */
package org.lorvalix.next.json;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Field;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;

/**
 * {@link DataSet}：{javaClass, id, total（总行数）, metaData, records: [记录], fields: [字段], params, customDatas}。
 */
public class DataSetSerializer extends AbstractSerializer {

	private static final long serialVersionUID = 1L;

	private static Class[] _serializableClasses = { DataSet.class };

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
		DataSet dataSet = (DataSet) o;
		JSONObject obj = new JSONObject();
		obj.put("javaClass", DataSet.class.getName());
		obj.put("id", ser.marshall(state, dataSet.getId()));
		obj.put("total", dataSet.getTotalCount());
		obj.put("metaData", ser.marshall(state, dataSet.getMetaData()));
		// Records and fields are handed to the owner as Record[] and Field[] arrays rather than as
		// the sets themselves.
		obj.put("records", ser.marshall(state, dataSet.getRecordSet().toArray(new Record[0])));
		obj.put("fields", ser.marshall(state, dataSet.getFieldSet().toArray(new Field[0])));
		obj.put("params", ser.marshall(state, dataSet.getParameterSet()));
		obj.put("customDatas", ser.marshall(state, dataSet.getCustomDatas()));
		return obj;
	}

	@Override
	public Object unmarshall(SerializerState state, Class clazz, Object o) throws UnmarshallException {
		JSONObject jso = (JSONObject) o;
		DataSet dataSet = new DataSet();
		dataSet.setId((String) ser.unmarshall(state, String.class, jso.opt("id")));
		JSONArray records = jso.optJSONArray("records");
		// A missing records member counts as no records; each element is unmarshalled with Record
		// as its target type.
		for (int i = 0; records != null && i < records.length(); i++) {
			dataSet.addRecord((Record) ser.unmarshall(state, Record.class, records.get(i)));
		}
		// When total is absent it falls back to the number of records just added, so this step
		// must come after the loop; for example 3 records and no total give a total of 3.
		dataSet.setTotalCount(jso.optInt("total", dataSet.getCount()));
		ParameterSet params = (ParameterSet) ser.unmarshall(state, ParameterSet.class, jso.opt("params"));
		if (params != null) {
			// Merged into the new DataSet's own parameter set instead of replacing it.
			dataSet.getParameterSet().putAll(params);
		}
		Map customDatas = (Map) ser.unmarshall(state, Map.class, jso.opt("customDatas"));
		if (customDatas != null) {
			dataSet.setCustomDatas(customDatas);
		}
		return dataSet;
	}
}
