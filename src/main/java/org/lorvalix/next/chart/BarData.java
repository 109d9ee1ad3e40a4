package org.lorvalix.next.chart;

/**
 * 柱状图的数据
 * 
 */
public class BarData extends PieData { // 柱状图的数据格式与饼图的一致，所以继承了bean

}
