/*
 * Converts Java objects to JSON values and back by handing each value to one registered
 * Serializer. registerSerializer records each serializer in an ordered list and in a map keyed by
 * exact class. getSerializer tries the exact-class entry first, then the first list entry whose
 * canSerialize accepts the pair. marshall chooses by the object's runtime class. unmarshall
 * chooses by the target class and the JSON value's class, and works out the target from the JSON
 * itself when it is missing or Object.
 */
package org.lorvalix.next.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.utils.ClassUtil;

/**
 * Java 对象与 JSON 之间的转换。每种类型由一个注册的 Serializer 处理：先按类查找，再逐个询问
 * canSerialize。反序列化时未给出目标类，就取 JSON 对象的 javaClass 属性（ShortNames 中的简称或类全名），
 * 数组取第一个元素的类。
 */
public class JSONSerializer implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Built lazily by getDefault and shared afterwards, so every caller of getDefault sees the
	 * same registrations.
	 */
	private static JSONSerializer defaultSerializer;

	private final List<Serializer> serializerList = new ArrayList<Serializer>();

	/**
	 * Exact-class index only: superclasses and interfaces are not looked up here. A class listed
	 * by several serializers maps to the last one registered.
	 */
	private final Map<Class, Serializer> serializableMap = new HashMap<Class, Serializer>();

	/**
	 * 注册了默认序列化器的共享实例
	 */
	public static synchronized JSONSerializer getDefault() {
		// The check and build run under the class lock, so concurrent first calls create one
		// instance. Registration finishes before the field is assigned, so no caller gets a partly
		// filled serializer.
		if (defaultSerializer == null) {
			JSONSerializer serializer = new JSONSerializer();
			serializer.registerDefaultSerializers();
			defaultSerializer = serializer;
		}
		return defaultSerializer;
	}

	public void registerDefaultSerializers() {
		registerSerializer(new RecordSerializer());
		registerSerializer(new DataSetSerializer());
		registerSerializer(new UploadFileSerializer());
		registerSerializer(new ArraySerializer());
		registerSerializer(new DateSerializer());
		registerSerializer(new PrimitiveSerializer());
		registerSerializer(new MapSerializer());
		registerSerializer(new ListSerializer());
		registerSerializer(new SetSerializer());
		registerSerializer(new BeanSerializer());
	}

	/**
	 * 后注册的序列化器排在先注册的之后，按类登记时后注册的覆盖先注册的
	 */
	public synchronized void registerSerializer(Serializer s) {
		// The owner is set before the serializer is added to either collection, so it has its
		// owner by the time any lookup can return it.
		s.setOwner(this);
		serializerList.add(s);
		Class[] classes = s.getSerializableClasses();
		for (int i = 0; i < classes.length; i++) {
			serializableMap.put(classes[i], s);
		}
	}

	private synchronized Serializer getSerializer(Class clazz, Class jsonClass) {
		Serializer s = serializableMap.get(clazz);
		// A map hit must still pass canSerialize with the actual JSON class. If it refuses, the
		// loop below may pick a different serializer.
		if (s != null && s.canSerialize(clazz, jsonClass)) {
			return s;
		}
		// Linear fallback in registration order covers classes not keyed exactly, such as
		// subclasses of a registered class. The first serializer that accepts wins.
		for (Serializer candidate : serializerList) {
			if (candidate.canSerialize(clazz, jsonClass)) {
				return candidate;
			}
		}
		return null;
	}

	public Object marshall(Object o) throws MarshallException {
		return marshall(new SerializerState(), o);
	}

	public Object marshall(SerializerState state, Object o) throws MarshallException {
		if (o == null) {
			// Java null becomes JSONObject.NULL rather than null, so containers receive an
			// explicit JSON null.
			return JSONObject.NULL;
		}
		// jsonClass is null when marshalling, so canSerialize has to accept a null second
		// argument.
		Serializer s = getSerializer(o.getClass(), null);
		if (s == null) {
			throw new MarshallException(Messages.getClientBundle(), "FRAMEWORK.MVC.190", "不能序列化的类型:{0}",
					new Object[] { o.getClass().getName() });
		}
		return s.marshall(state, o);
	}

	public Object unmarshall(SerializerState state, Class clazz, Object json) throws UnmarshallException {
		if (json == null || json == JSONObject.NULL) {
			// Java null and JSONObject.NULL are both treated as absent. A reference target may
			// take null, but a primitive target such as int.class cannot, hence the exception.
			if (clazz != null && clazz.isPrimitive()) {
				throw new UnmarshallException(Messages.getClientBundle(), "FRAMEWORK.MVC.191", "基本类型{0}不能为null",
						new Object[] { clazz.getName() });
			}
			return null;
		}
		// Object carries no type information, so it is handled like a missing class. For example,
		// a JSONObject without javaClass becomes HashMap.class.
		if (clazz == null || clazz == Object.class) {
			clazz = getClassFromHint(json);
		}
		Serializer s = getSerializer(clazz, json.getClass());
		if (s == null) {
			throw new UnmarshallException(Messages.getClientBundle(), "FRAMEWORK.MVC.192", "不能反序列化为{0}:{1}",
					new Object[] { clazz.getName(), json });
		}
		return s.unmarshall(state, clazz, json);
	}

	/**
	 * 应用自己的类从类目录（如 WEB-INF/classes）加载，JDK 及 jar 包中的类不算
	 */
	private static boolean isApplicationClass(Class c) {
		// getCodeSource may be null, as for classes from the bootstrap loader, and such classes
		// count as non-application. A class whose location path ends in .jar is also excluded.
		java.security.CodeSource source = c.getProtectionDomain().getCodeSource();
		return source != null && source.getLocation() != null && !source.getLocation().getPath().endsWith(".jar");
	}

	/**
	 * Recursive for arrays: the element type comes from calling this again on the first element,
	 * so nested arrays yield nested array classes.
	 */
	private Class getClassFromHint(Object json) throws UnmarshallException {
		if (json instanceof JSONObject) {
			// With a null default, optString returns null when the key is absent, which selects
			// HashMap.
			String hint = ((JSONObject) json).optString("javaClass", null);
			if (hint == null) {
				return HashMap.class;
			}
			try {
				// ShortNames maps a short hint to a full class name. findClass loads without
				// initializing, so static initializers of a class rejected below do not run.
				Class c = ClassUtil.findClass(ShortNames.getFullName(hint));
				// 只接受登记过序列化器的类型及应用自己的类
				if (!serializableMap.containsKey(c) && !isApplicationClass(c)) {
					throw new UnmarshallException(Messages.getClientBundle(), "FRAMEWORK.MVC.192", "不能反序列化为{0}:{1}",
							new Object[] { hint, json });
				}
				return c;
			} catch (ClassNotFoundException e) {
				throw new UnmarshallException(Messages.getClientBundle(), "FRAMEWORK.MVC.193", "找不到类:{0}",
						new Object[] { hint }, e);
			}
		}
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			Object first = array.length() > 0 ? array.opt(0) : null;
			// An empty array, or one whose first element is null, has no element to go by and
			// becomes Object[].
			if (first == null || first == JSONObject.NULL) {
				return Object[].class;
			}
			// Example: ["a","b"] gives first = "a", then String.class, and a zero-length String
			// array whose class is String[].class. Later elements are not inspected.
			return java.lang.reflect.Array.newInstance(getClassFromHint(first), 0).getClass();
		}
		// Remaining JSON values, such as strings, numbers and booleans, map to their own Java
		// class.
		return json.getClass();
	}
}
