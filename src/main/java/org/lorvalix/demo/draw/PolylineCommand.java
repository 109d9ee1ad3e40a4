/*
 * Chart command for the line chart that fills a PieData with twenty day labels and string values,
 * then writes it through the inherited writeData.
 */
package org.lorvalix.demo.draw;

import java.io.IOException;

import org.lorvalix.next.chart5.BaseChartCommand5;
import org.lorvalix.next.chart5.PieData;

/**
 * 折线图
 */
public class PolylineCommand extends BaseChartCommand5 {
	public void execute() throws IOException {
		PieData data = new PieData();
		// Items are added in day order from 1日 to 20日, and every value is a whole-number string.
		data.addItem("1日", "5");
		data.addItem("2日", "10");
		data.addItem("3日", "6");
		data.addItem("4日", "3");
		data.addItem("5日", "5");
		data.addItem("6日", "59");
		data.addItem("7日", "2");
		data.addItem("8日", "8");
		data.addItem("9日", "14");
		data.addItem("10日", "13");
		data.addItem("11日", "45");
		data.addItem("12日", "70");
		data.addItem("13日", "76");
		data.addItem("14日", "43");
		data.addItem("15日", "35");
		data.addItem("16日", "69");
		data.addItem("17日", "52");
		data.addItem("18日", "58");
		data.addItem("19日", "44");
		data.addItem("20日", "43");

		writeData(data);
	}
}
