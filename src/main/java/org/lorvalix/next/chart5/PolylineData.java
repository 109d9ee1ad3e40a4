package org.lorvalix.next.chart5;

/**
 * 折线图数据模型
 * 
 */
public class PolylineData extends BarData { 
	// 折线图数据模型继承柱状图数据模型	
}
