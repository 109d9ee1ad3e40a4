/*
 * Chart command that fills a DualAxisData with eight month labels, each carrying two string
 * values, then passes it to writeData.
 */
package org.lorvalix.demo.draw;

import java.io.IOException;

import org.lorvalix.next.chart5.BaseChartCommand5;
import org.lorvalix.next.chart5.DualAxisData;

/**
 * 双轴图
 */
public class DualAxisCommand extends BaseChartCommand5 {
	public void execute() throws IOException {
		DualAxisData data = new DualAxisData();
		data.addItem("1月", "45", "6");
		data.addItem("2月", "80", "16");
		data.addItem("3月", "96", "3");
		// Values may be negative, as the second value -4 shows here.
		data.addItem("4月", "73", "-4");
		data.addItem("5月", "35", "79");
		data.addItem("6月", "69", "4");
		data.addItem("7月", "73", "2");
		data.addItem("8月", "35", "34");

		writeData(data);
	}
}
