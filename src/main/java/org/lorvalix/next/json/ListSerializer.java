/*
 * Serializes any List as a JSON object holding the list's class name and its elements under list,
 * and restores it into a new list of the requested class. Elements pass one by one through the
 * owner serializer in both directions, so their order is kept.
 */
package org.lorvalix.next.json;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorvalix.next.mvc.Messages;

/**
 * List：{javaClass: 类名, list: [元素]}。
 */
public class ListSerializer extends AbstractSerializer {

	private static final long serialVersionUID = 1L;

	private static Class[] _serializableClasses = { List.class, ArrayList.class, LinkedList.class, Vector.class };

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
		// Beyond the four listed classes, any other List implementation is accepted as well, by
		// assignability.
		return super.canSerialize(javaClass, jsonClass)
				|| (List.class.isAssignableFrom(javaClass) && (jsonClass == null || jsonClass == JSONObject.class));
	}

	@Override
	public Object marshall(SerializerState state, Object o) throws MarshallException {
		JSONObject obj = new JSONObject();
		obj.put("javaClass", ShortNames.getShortName(o.getClass().getName()));
		JSONArray list = new JSONArray();
		obj.put("list", list);
		for (Object element : (List) o) {
			list.put(ser.marshall(state, element));
		}
		return obj;
	}

	@Override
	public Object unmarshall(SerializerState state, Class clazz, Object o) throws UnmarshallException {
		JSONArray jsa = ((JSONObject) o).optJSONArray("list");
		if (jsa == null) {
			throw new UnmarshallException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.195",
					"非法的JSON格式,没有list属性"));
		}
		List list;
		try {
			// An interface such as List becomes an ArrayList; a concrete class like LinkedList
			// needs a no-argument constructor or the call fails with an UnmarshallException.
			list = clazz.isInterface() ? new ArrayList() : (List) clazz.newInstance();
		} catch (Exception e) {
			throw new UnmarshallException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.180",
					"创建对象实例出错:{0}", new Object[] { clazz.getName() }), e);
		}
		for (int i = 0; i < jsa.length(); i++) {
			// The element type hint is null because a List carries no element type at runtime.
			list.add(ser.unmarshall(state, null, jsa.get(i)));
		}
		return list;
	}
}
