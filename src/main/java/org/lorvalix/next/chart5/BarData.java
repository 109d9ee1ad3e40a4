/*
 * Keeps name/value string pairs and renders them as a JSON array of objects with name and value
 * keys, in insertion order. Unlike the chart package, values are put into the JSON as given, with
 * no serializer. PieData and PolylineData in this package reuse this class unchanged.
 */
package org.lorvalix.next.chart5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 柱状图数据模型
 *
 */
public class BarData extends ChartData {

	private List nameList = new ArrayList();
	private List valueList = new ArrayList();

	/**
	 * @param name 名称
	 * @param value 对应名称的值
	 */
	public void addItem(String name, String value) {
		this.nameList.add(name);
		this.valueList.add(value);
	}

	public String toJsonString() {
		JSONArray array = new JSONArray();
		for (int i = 0; i < this.nameList.size(); i++) {
			JSONObject obj = new JSONObject();
			Object name = this.nameList.get(i);
			Object value = this.valueList.get(i);
			// Strings are stored as JSON strings, so a value of "12" is written quoted rather than
			// as a number.
			obj.put("name", name);
			obj.put("value", value);
			array.put(obj);
		}
		return array.toString();
	}

}
