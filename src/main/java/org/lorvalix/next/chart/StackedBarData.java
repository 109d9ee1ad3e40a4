/*
 * Builds stacked bar data as a JSON array with one object per addItem call. Each object holds the
 * name and whatever value object was given for it, both passed through the shared serializer.
 * Duplicate names stay as separate entries.
 */
package org.lorvalix.next.chart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StackedBarData extends ChartData {
	// 非静态的成员变量
	private List nameList = new ArrayList();
	private List valuesList = new ArrayList();

	public void addItem(String name, Object values) {
		this.nameList.add(name);
		this.valuesList.add(values);
	}

	public String toJsonString() {
		JSONArray array = new JSONArray();
		for (int i = 0; i < this.nameList.size(); i++) {
			JSONObject obj = new JSONObject();
			Object name = this.nameList.get(i);
			obj.put("name", ser.marshall(name));
			Object values = this.valuesList.get(i);
			obj.put("value", ser.marshall(values));
			array.put(obj);
		}
		return array.toString();
	}

}
