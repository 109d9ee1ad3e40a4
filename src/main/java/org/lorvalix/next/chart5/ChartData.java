package org.lorvalix.next.chart5;

/**
 * 数据模型
 * 
 */
public abstract class ChartData {
	/**
	 * 抽象方法,获得json字符串
	 * @return String
	 */
	public abstract String toJsonString();
}
