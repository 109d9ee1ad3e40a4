/*
 * Chart command that builds a ComboBarData with one item per year label. Each item carries the
 * same three month names and three value pairs, both as JavaScript array literals inside strings,
 * and the data is then written out.
 */
package org.lorvalix.demo.draw;

import java.io.IOException;

import org.lorvalix.next.chart5.BaseChartCommand5;
import org.lorvalix.next.chart5.ComboBarData;

/**
 * 混合统计图
 */
public class ComboBarCommand extends BaseChartCommand5 {
	public void execute() throws IOException {
		ComboBarData data = new ComboBarData();
		// The second argument lists the categories, and the third gives one inner pair per
		// category in the same order.
		data.addItem("09年", "['一月','二月','三月']", "[[80,50],[120,90],[50,80]]");
		data.addItem("08年", "['一月','二月','三月']", "[[120,50],[30,90],[50,60]]");
		data.addItem("07年", "['一月','二月','三月']", "[[80,70],[100,90],[40,80]]");
		data.addItem("06年", "['一月','二月','三月']", "[[120,50],[30,90],[50,60]]");
		data.addItem("05年", "['一月','二月','三月']", "[[80,70],[100,90],[40,80]]");

		writeData(data);
	}
}
