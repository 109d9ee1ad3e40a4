/*
 * Builds JavaScript object-literal text from bean properties, collections and maps, writing
 * Strings in single quotes and other values by their toString. The collection overload clears the
 * current thread's sort list and converts each element with the object overload, which appends a
 * dir/field map for every element whose sortDir property is non-null; getDefaultSort exposes that
 * list, so it is read after the collection call on the same thread.
 */
package org.lorvalix.next.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lorvalix.next.core.BeanWrapper;

/**
 * 提供将对象配置信息转换为JS脚本的工具类
 * 
 */
public class ConfigUtil {
	/**
	 * store的默认排序信息，每项包含dir和field；每个线程一份，并发的请求互不影响
	 */
	private static ThreadLocal<List> defaultSort = ThreadLocal.withInitial(ArrayList::new);
	
	/**
	 * 将指定对象中的配置信息转换为JS脚本字符串
	 * 
	 * @param o 要转换的对象
	 * @return 将对象中的配置信息转换, 转换后的结果需加大括弧, 格式为"{prop1:value1,prop2:value2,...,propn:valuen}"
	 */
	public static String toJavaScript(Object o) {
		if (o == null) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		BeanWrapper bw = new BeanWrapper(o);
		Class klass = o.getClass();
		// Only fields declared on the object's own class are considered, and each is emitted only
		// if BeanWrapper reports a readable property of that name; inherited fields are skipped.
		java.lang.reflect.Field[] attrs = klass.getDeclaredFields();
		String name = null;
		Object value = null;
		boolean isNotFirst = false;
		String fieldRemark = null;
		Map sortField =  new HashMap(2);
		
		for (int i = 0; i < attrs.length; i++) {
			name = attrs[i].getName();
			if (bw.isReadableProperty(name)) {
				value = bw.getPropertyValue(name);
				
				// Null values are skipped entirely, and the comma is written before every emitted
				// property except the first.
				if (value != null) {
					if (isNotFirst) {
						sb.append(",");
					}
					
					sb.append(name).append(":");
					
					// 如果是字符串，需要加单引号
					boolean isString = false;
					// For example, name "age" and width 80 give name:'age',width:80.
					if (value instanceof String) {
						sb.append("'");
						isString = true;
					}
					sb.append(value);
					if (isString) {
						sb.append("'");
					}
					
					if (!isNotFirst) {
						isNotFirst = true;
					}
					
					if(name.equals("name")){
						fieldRemark=(String)value;
					}
					if(name.equals("sortDir")){
						sortField.put("dir", (String)value);
					}
				}
			}
		}
		// If the object has sortDir but no name property, field is stored as null.
		if(sortField.get("dir")!=null){
			sortField.put("field", fieldRemark);
			defaultSort.get().add(sortField);
		}
		return sb.toString();
	}
	
	/**
	 * Returns the current thread's list itself. It is filled as a side effect of toJavaScript.
	 */
	public static List getDefaultSort()
	{
		return defaultSort.get();
	}
	
	/**
	 * 将集合中的每个对象转换为JS脚本字符串，由于每个对象转换后的字符串都需要大括弧标识，因此可方便地处理此问题
	 * 
	 * @param coll
	 * @return
	 */
	public static String toJavaScript(Collection coll) {
		// An empty collection returns before the clear, so the sort list keeps entries from an
		// earlier call on this thread.
		if (coll.size() == 0) {
			return "";
		}
		defaultSort.get().clear();
		StringBuilder sb = new StringBuilder("[");
		Iterator it = coll.iterator();
		
		while (it.hasNext()) {
			sb.append("{");
			sb.append(toJavaScript(it.next()));
			sb.append("}");
			if (it.hasNext()) {
				sb.append(",");
			}
		}
		
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * 将Map中的属性转换为JS脚本字符串
	 * 
	 * @param map
	 * @return
	 */
	public static String toJavaScript(Map map) {
		if (map == null || map.isEmpty()) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		Iterator it = map.entrySet().iterator();
		Map.Entry entry = null;
		boolean isNotFirst = false;
		
		while (it.hasNext()) {
			entry = (Map.Entry) it.next();
			if (entry.getValue() != null) {
				if (isNotFirst) {
					sb.append(",");
				}
				sb.append(entry.getKey()).append(":");
				Object value = entry.getValue();
				
				// 如果是字符串，需要加单引号
				boolean isString = false;
				if (value instanceof String) {
					sb.append("'");
					isString = true;
				}
				sb.append(value);
				if (isString) {
					sb.append("'");
				}
				
				if (!isNotFirst) {
					isNotFirst = true;
				}
			}
		}
		
		return sb.toString();
	}
}
