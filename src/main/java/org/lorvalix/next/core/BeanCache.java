/*
 * Builds one BeanData per class: its public instance getters and setters keyed by property name,
 * plus its table mapping from TableMappingParse. Each BeanData is kept in a static concurrent map
 * and reused on later lookups.
 */
package org.lorvalix.next.core;

import java.beans.Introspector;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.lorvalix.next.dao.DBTable;
import org.lorvalix.next.dao.TableMappingParse;

/**
 * 按类缓存 bean 的 getter、setter 和表映射
 */
public class BeanCache {

	private static final Map<Class, BeanData> cache = new ConcurrentHashMap<Class, BeanData>();

	public static BeanData getBeanData(Class clazz) {
		BeanData data = cache.get(clazz);
		if (data == null) {
			data = new BeanData(clazz);
			cache.put(clazz, data);
		}
		return data;
	}

	public static class BeanData {

		public final Map<String, Method> readableProps = new HashMap<String, Method>();

		public final Map<String, Method> writableProps = new HashMap<String, Method>();

		public final DBTable dbtable;

		BeanData(Class clazz) {
			Method[] methods = clazz.getMethods();
			for (int i = 0; i < methods.length; i++) {
				Method m = methods[i];
				if (Modifier.isStatic(m.getModifiers())) {
					continue;
				}
				String name = m.getName();
				int params = m.getParameterTypes().length;
				// getX() becomes property x through Introspector.decapitalize, so getUserName
				// gives userName and getIsSys gives isSys. getClass is excluded so that beans
				// don't gain a class property.
				if (params == 0 && name.startsWith("get") && name.length() > 3 && !name.equals("getClass")) {
					readableProps.put(Introspector.decapitalize(name.substring(3)), m);
				} else if (params == 0 && name.startsWith("is") && name.length() > 2
						&& (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
					readableProps.put(Introspector.decapitalize(name.substring(2)), m);
				} else if (params == 1 && name.startsWith("set") && name.length() > 3) {
					writableProps.put(Introspector.decapitalize(name.substring(3)), m);
				}
			}
			this.dbtable = TableMappingParse.parseEntityClass(clazz);
		}
	}
}
