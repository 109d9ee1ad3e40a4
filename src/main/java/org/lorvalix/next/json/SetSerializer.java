/*
 * Converts any Set to a JSON object holding a "javaClass" name and a "set" array of its elements,
 * and rebuilds a Set from that form. canSerialize widens the declared class list to every Set
 * subtype, marshall shortens the class name through ShortNames, and each element goes through ser
 * in both directions.
 */
package org.lorvalix.next.json;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorvalix.next.mvc.Messages;

/**
 * {@link Set} 序列化和反序列化。
 * <ul>
 * <li>javaClass: set类型，有ShortNames而定</li>
 * <li>set: 集合中的元素列表</li>
 * </ul>
 */

public class SetSerializer extends AbstractSerializer {

	private static final long serialVersionUID = 8347915513671652352L;

	/**
	 * Only these four are declared, but canSerialize below also accepts any other Set
	 * implementation.
	 */
	private static Class[] _serializableClasses = { Set.class,HashSet.class,TreeSet.class,LinkedHashSet.class};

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
		if(super.canSerialize(javaClass, jsonClass)) {
			return true;
		} else if(Set.class.isAssignableFrom(javaClass)) {
			// 支持所有Set子类的解析
			return true;
		}
		
		return false;
	}

	@Override
	public Object unmarshall(SerializerState inctx, Class javaClass, Object obj) throws UnmarshallException {
		final JSONObject jso = (JSONObject) obj;
		Set abset = null;
		
		try {
			// newInstance needs an accessible no-argument constructor; for an interface such as
			// Set.class it throws InstantiationException, which falls back to a HashSet, so asking
			// for Set yields a HashSet.
			abset = (Set)javaClass.newInstance();
		} catch (InstantiationException e1) {
			abset = new HashSet();
		} catch (IllegalAccessException e) {
			// An inaccessible constructor is not recovered from but rethrown as an
			// UnmarshallException naming the class.
			throw new UnmarshallException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.180", "创建对象实例出错:{0}",new Object[]{javaClass.getName()}), e);
		}
		
		// optJSONArray returns null both when "set" is absent and when it is not an array, so both
		// cases are rejected here.
		JSONArray jsonset = jso.optJSONArray("set");
		if (jsonset == null) {
			throw new UnmarshallException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.181", "非法的JSON格式,没有set属性"));
		}
		for (int i = 0; i < jsonset.length(); i++) {
			Object setElement = jsonset.get(i);
			// Because the element type is unknown, null is passed. Duplicate elements collapse, as
			// in any Set.
			abset.add(this.ser.unmarshall(inctx, null, setElement));
		}
		return abset;
	}

	@Override
	public Object marshall(SerializerState inctx, Object javaobj) throws MarshallException {
		Set set = (Set) javaobj;
		JSONObject obj = new JSONObject();
		
		String javaClass = javaobj.getClass().getName();
		// ShortNames has no entry for any Set class, so a HashSet is written with its full name
		// "java.util.HashSet".
		javaClass = ShortNames.getShortName(javaClass);
		
		obj.put("javaClass", javaClass);
		JSONArray setdata = new JSONArray();
		obj.put("set", setdata);
		Iterator i = set.iterator();
		Object value;
		Object json;

		// Elements are written in the set's iteration order, so a TreeSet gives a sorted array and
		// a HashSet an unspecified one.
		while (i.hasNext()) {
			value = i.next();
			json = this.ser.marshall(inctx, value);
			setdata.put(json);
		}
		return obj;
	}
}
