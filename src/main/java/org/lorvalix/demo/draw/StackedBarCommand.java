/*
 * Builds a fixed stacked-bar chart data set and passes it to the inherited writeData when execute
 * runs. Each item is a month label with six series values.
 */
package org.lorvalix.demo.draw;

import java.io.IOException;

import org.lorvalix.next.chart5.BaseChartCommand5;
import org.lorvalix.next.chart5.StackedBarData;

public class StackedBarCommand extends BaseChartCommand5{
	public void execute() throws IOException {
		StackedBarData data=new StackedBarData();
		// Each item pairs a category label with its values, given as one bracketed,
		// comma-separated string of six numbers.
		data.addItem("08年1月","[30,44,65,30,24,43]");
		data.addItem("08年2月","[34,54,35,30,12,27]");
		data.addItem("08年3月","[26,32,21,30,43,23]");
		data.addItem("08年4月","[31,37,59,30,18,27]");
		data.addItem("08年5月","[43,14,75,30,24,35]");
		data.addItem("08年6月","[60,38,50,30,47,36]");
		
		data.addItem("08年1月","[30,44,65,30,24,43]");
		data.addItem("08年2月","[34,54,35,30,12,27]");
		data.addItem("08年3月","[26,32,21,30,43,23]");
		data.addItem("08年4月","[31,37,59,30,18,27]");
		data.addItem("08年5月","[43,14,75,30,24,35]");
		data.addItem("08年6月","[60,38,50,30,47,36]");
		
		this.writeData(data);
	}
}
