/*
 * Builds a map from property name to Field description for a class by reflection, and caches it
 * per class, once without and once with database column mappings. getFieldMap checks the matching
 * cache and, on a miss, calls analyzeFields. analyzeFields gathers the fields through the
 * recursive scanFields and derives each Field's mapping, type, rule and date format from the Java
 * type and annotations. Both caches are guarded by the same lock.
 */
package org.lorvalix.next.model;

import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.NameUtil;
import org.lorvalix.next.data.DateFormat;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;
import org.lorvalix.next.upload.UploadFile;

/**
 * Model的字段缓存类
 * 
 */
public class FieldCache {
	/**
	 * Keyed weakly by class, so cached field maps do not keep unloaded classes alive. Maps built
	 * without mapping are kept here; maps built with mapping are kept in mappingFieldCache.
	 */
	private static WeakHashMap<Class,Map<String,Field>> fieldCache = new WeakHashMap<Class,Map<String,Field>>();
	private static WeakHashMap<Class,Map<String,Field>> mappingFieldCache = new WeakHashMap<Class,Map<String,Field>>();
	
	/**
	 * 获取实体类的属性与Field的映射关系Map,有缓存则从缓存中取，没有则新建。同步代码段
	 * @param clazz 实体类
	 * @return	实体类的属性与Field的映射关系Map
	 */
	public static Map<String,Field> getFieldMap(Class clazz,boolean mapping) {
		Map<String,Field> map = null; 
		
		// One lock on fieldCache covers both caches, so a class's map is built at most once per
		// cache while its entry remains.
		synchronized(fieldCache) {
			WeakHashMap<Class,Map<String,Field>> cache = mapping ? mappingFieldCache : fieldCache;
			map = cache.get(clazz);
			if(map == null) {
				// The returned map is the cached instance itself and is shared by every caller
				// that asks for the same class and mode.
				map = analyzeFields(clazz,mapping);
				cache.put(clazz, map);
			}
		}
		
		return map;
	}
	/**
	 * 分析实体类的属性生成Field集合，并组合成属性与Field的映射关系Map
	 * @param clazz 实体类
	 * @return 实体类的属性与Field的映射关系Map
	 */
	private static Map<String,Field> analyzeFields(Class clazz,boolean mapping) {
		Map<String,Field> map = new HashMap<String,Field>();
		Field field;
		java.lang.reflect.Field[] fields = getFields(clazz);
		String mappingName;
		
		for(int i = 0;i < fields.length;i++) {
			
			field = new Field();
			if(mapping) {
				mappingName = getFieldMapping(fields[i]);
				// In mapping mode, fields with no column name, including reference columns, are
				// left out of the map entirely.
				if(mappingName == null || "".equals(mappingName)) continue;
				field.setMapping(mappingName);
			}
			field.setName(fields[i].getName());
			field.setType(getFieldType(fields[i]));
			field.setRule(getFieldRule(fields[i]));
			field.setDateFormat(getFieldDateFormat(fields[i]));
			
			map.put(fields[i].getName(), field);
		}
		return map;
	}
	/**
	 * 获取实体类的所有非静态属性Field对象，不仅是public的,其父类（除StatefulDatabean类）的非私有属性也包括在内
	 * @param clazz 实体类
	 * @return 实体类的属性Field对象
	 */
	private static java.lang.reflect.Field[] getFields(Class clazz) {
		// fieldNames records names already taken, so a superclass field with the same name as a
		// subclass field is skipped and the subclass field wins.
		HashSet fieldNames = new HashSet(); //Set for field names
		HashSet fieldClass = new HashSet(); //Set for field object
		
		//后两个参数是传出参数
		scanFields(false,clazz,fieldNames,fieldClass);
		
		java.lang.reflect.Field[] fields;
		// The array follows the HashSet's iteration order, not declaration order.
		Object[] objects = fieldClass.toArray();
		fields = new java.lang.reflect.Field[objects.length];
		for(int i=0; i<objects.length; i++) {
			fields[i] = (java.lang.reflect.Field)objects[i];
		}
		return fields;
	}
	/**
	 * 递归的得到类的的所有属性Field
	 * @param isSuperClass 是否是父类
	 * @param clazz 实体类
	 * @param fieldNames 实体类属性名称的Set
	 * @param fieldClass 实体类属性集合的Set
	 */
	private static void scanFields(boolean isSuperClass,Class clazz,HashSet fieldNames,HashSet fieldClass) {
		java.lang.reflect.Field[] fields = clazz.getDeclaredFields();
		Class superClazz;
		int modifier;
		for(int i = 0;i < fields.length;i++) {
			modifier = fields[i].getModifiers();
			// Static fields are always skipped. Private fields are skipped only in superclasses,
			// so the class's own private fields are included while inherited private ones are not.
			if((isSuperClass && Modifier.isPrivate(modifier)) || Modifier.isStatic(modifier)) continue;
			if(fieldNames.contains(fields[i].getName())) continue;
			
			fieldNames.add(fields[i].getName());
			fieldClass.add(fields[i]);
		}
		
		superClazz = clazz.getSuperclass();
		// Recursion stops before StatefulDatabean or Object, so their fields are never included.
		if(superClazz != StatefulDatabean.class && superClazz != Object.class) {
			isSuperClass = true;
			scanFields(isSuperClass,superClazz,fieldNames,fieldClass);
		}
		
	}
	private static String getFieldMapping(java.lang.reflect.Field field) {
		Column column = (Column)field.getAnnotation(Column.class);
		String mapping = null;
		String colName;
		if(column != null) {
			colName = column.name();
			//判断字段是否是引用(如引用object类型的字段产生的字段)
			//引用字段属于set或是update子句中的字段时使用
			if(column.reference()) return null;  
			if(colName == null || "".equals(colName)) {
				mapping = null;
			} else {
				mapping = column.name().toUpperCase();
			}
		} else {
			mapping = NameUtil.javaNameToDBName(field.getName());
		}
		return mapping;
	}
	
	private static String getFieldType(java.lang.reflect.Field field) {
		Class type = field.getType();
		DateFormat dateFormat = (DateFormat)field.getAnnotation(DateFormat.class);
		
		if(dateFormat != null) return "date";
		
		if(type == boolean.class || type == Boolean.class) {
			return "bool";
		} else if (type == int.class 
				|| type == long.class 
				|| type == short.class 
				|| type == byte.class 
				|| type == Long.class 
				|| type == Integer.class
				|| type == BigInteger.class 
				|| type == Short.class
				|| type == Byte.class) {
			return "int";
		} else if (type == double.class 
				|| type == float.class 
				|| type == BigDecimal.class 
				|| type == Float.class
				|| type == Double.class) {
			return "float";
		} else if (type == Date.class 
				|| type == java.sql.Date.class 
				|| type == Timestamp.class
				|| type == Time.class) {
			return "date";
		} else if (type == String.class) {
			return "string";
		} else if (type == UploadFile.class) {
			return "file";
		}
		return null;
	}
	
	private static String getFieldRule(java.lang.reflect.Field field) {
		Rule rule = (Rule)field.getAnnotation(Rule.class);
		
		if(rule != null) {
			return rule.value();
		}
		return null;
	}
	
	private static String getFieldDateFormat(java.lang.reflect.Field field) {
		DateFormat dateFormat = (DateFormat)field.getAnnotation(DateFormat.class);
		
		if(dateFormat != null) {
			return dateFormat.value();
		}
		return null;
	}
}
