/*
 * Chart command that fills a PieData with twelve month labels and string values, then passes it to
 * the inherited writeData.
 */
package org.lorvalix.demo.draw;

import java.io.IOException;

import org.lorvalix.next.chart5.BaseChartCommand5;
import org.lorvalix.next.chart5.PieData;

/**
 * 饼状图
 */
public class DemoPieCommand extends BaseChartCommand5 {
	public void execute() throws IOException {
		PieData data = new PieData();
		data.addItem("1月", "80");
		data.addItem("2月", "30");
		// Values are strings and may be decimal, as 47.34 is for the third month.
		data.addItem("3月", "47.34");
		data.addItem("4月", "63");
		data.addItem("5月", "38");
		data.addItem("6月", "82");
		data.addItem("7月", "42");
		data.addItem("8月", "58");
		data.addItem("9月", "34");
		data.addItem("10月", "50");
		data.addItem("11月", "24");
		data.addItem("12月", "40");

		writeData(data);
	}
}
