/*
 * Abstract base for chart data that renders itself as JSON, sharing one class-wide serializer with
 * default serializers registered.
 */
package org.lorvalix.next.chart;

import org.lorvalix.next.json.JSONSerializer;

/**
 * 图表数据
 * 
 */
public abstract class ChartData {
	protected static final JSONSerializer ser = new JSONSerializer();
	static{
		ser.registerDefaultSerializers();
	}
	/**
	 * 抽象方法,获得json字符串
	 * @return String
	 */
	public abstract String toJsonString();
}
