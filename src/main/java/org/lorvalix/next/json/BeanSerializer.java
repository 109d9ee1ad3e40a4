/*
 * Maps a plain JavaBean to a JSON object and back through the readable and writable property
 * tables BeanCache holds for its class. Marshalling tags the object with its full class name, then
 * writes each getter's result through the owner serializer. Unmarshalling builds a fresh instance
 * and feeds each matching key to its setter, converting the value to the setter's parameter type
 * first.
 */
package org.lorvalix.next.json;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.lorvalix.next.core.BeanCache;
import org.lorvalix.next.mvc.Messages;

/**
 * JavaBean：{javaClass: 类名, 属性名: 值}，经 getter 写出、经 setter 读入。
 */
public class BeanSerializer extends AbstractSerializer {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty because canSerialize is overridden: any concrete class with a public no-argument
	 * constructor qualifies, since getConstructor finds only public ones.
	 */
	private static Class[] _serializableClasses = {};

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
		if (javaClass.isArray() || javaClass.isPrimitive() || javaClass.isInterface()
				|| Modifier.isAbstract(javaClass.getModifiers())) {
			return false;
		}
		try {
			javaClass.getConstructor();
		} catch (NoSuchMethodException e) {
			return false;
		}
		return jsonClass == null || jsonClass == JSONObject.class;
	}

	@Override
	public Object marshall(SerializerState state, Object o) throws MarshallException {
		JSONObject obj = new JSONObject();
		obj.put("javaClass", o.getClass().getName());
		for (Map.Entry<String, Method> entry : BeanCache.getBeanData(o.getClass()).readableProps.entrySet()) {
			try {
				obj.put(entry.getKey(), ser.marshall(state, entry.getValue().invoke(o)));
			} catch (MarshallException e) {
				throw e;
			} catch (Exception e) {
				throw new MarshallException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.148",
						"获取bean属性出错({0}#{1})", new Object[] { o.getClass().getName(), entry.getKey() }), e);
			}
		}
		return obj;
	}

	@Override
	public Object unmarshall(SerializerState state, Class clazz, Object o) throws UnmarshallException {
		JSONObject jso = (JSONObject) o;
		Object bean;
		try {
			// Needs an accessible no-argument constructor; any failure here becomes an
			// instance-creation error naming the class.
			bean = clazz.newInstance();
		} catch (Exception e) {
			throw new UnmarshallException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.180",
					"创建对象实例出错:{0}", new Object[] { clazz.getName() }), e);
		}
		Map<String, Method> setters = BeanCache.getBeanData(clazz).writableProps;
		Iterator keys = jso.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Method setter = setters.get(key);
			// A key with no matching setter is skipped without error, so extra JSON members are
			// ignored.
			if (setter == null) {
				continue;
			}
			Object value = ser.unmarshall(state, setter.getParameterTypes()[0], jso.get(key));
			try {
				setter.invoke(bean, value);
			} catch (Exception e) {
				throw new UnmarshallException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.149",
						"设置bean属性出错({0}#{1})", new Object[] { clazz.getName(), key }), e);
			}
		}
		return bean;
	}
}
