/*
 * Turns any Java array, primitive or object, into a JSON array and back, handing each element to
 * the owning serializer in index order.
 */
package org.lorvalix.next.json;

import java.lang.reflect.Array;

import org.json.JSONArray;

/**
 * 数组：JSON 数组，元素逐个序列化。
 */
public class ArraySerializer extends AbstractSerializer {

	private static final long serialVersionUID = 1L;

	/**
	 * Left empty because canSerialize is overridden to accept any class for which isArray is true.
	 */
	private static Class[] _serializableClasses = {};

	private static Class[] _JSONClasses = { JSONArray.class };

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
		return javaClass.isArray() && (jsonClass == null || jsonClass == JSONArray.class);
	}

	@Override
	public Object marshall(SerializerState state, Object o) throws MarshallException {
		JSONArray array = new JSONArray();
		int length = Array.getLength(o);
		for (int i = 0; i < length; i++) {
			array.put(ser.marshall(state, Array.get(o, i)));
		}
		return array;
	}

	@Override
	public Object unmarshall(SerializerState state, Class clazz, Object o) throws UnmarshallException {
		JSONArray jsa = (JSONArray) o;
		Class component = clazz.getComponentType();
		// The new array takes its length from the JSON array, so the result always has exactly as
		// many slots as the input.
		Object array = Array.newInstance(component, jsa.length());
		for (int i = 0; i < jsa.length(); i++) {
			// For Object[] the type hint is null instead of Object, leaving the element type open;
			// any other component type, such as int for an int[], is passed on, and Array.set
			// unwraps the returned boxed value for primitive arrays.
			Array.set(array, i, ser.unmarshall(state, component == Object.class ? null : component, jsa.get(i)));
		}
		return array;
	}
}
