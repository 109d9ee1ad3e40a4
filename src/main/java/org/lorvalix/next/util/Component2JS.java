/*
 * Builds a JavaScript constructor call for a Component: its full class name becomes the
 * constructor and its toJavaScript output becomes the single argument.
 */
package org.lorvalix.next.util;

import org.lorvalix.next.Component;

/**
 * 将Component转换为js对象
 * 
 */
public class Component2JS {

	/**
	 * 将Component实例转换为js对象。 根据Component的带有全名的类名，生成这个类的构造函数。 调用Component实例的toJavaScript方法得到的字符串，
	 * 以此字符串作为构造函数的参数。
	 * 
	 * @param component
	 *            Component的实例
	 * @return Component的js对象
	 */
	public static String parse(Component component) {
		String name = component.getFullClassName();
		StringBuilder script = new StringBuilder();

		// For example, full class name a.b.Grid with toJavaScript returning {id:'g1'} yields new
		// a.b.Grid({id:'g1'}).
		script.append(new StringBuilder("new ").append(name).append("(")
				.append(component.toJavaScript()).append(")")
				.toString());
		return script.toString();
	}
}
