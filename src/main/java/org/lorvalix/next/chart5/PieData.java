package org.lorvalix.next.chart5;

/**
 * 饼图数据模型
 * 
 */
public class PieData extends BarData { 
	// 饼图数据模型继承柱状图数据模型	
}
