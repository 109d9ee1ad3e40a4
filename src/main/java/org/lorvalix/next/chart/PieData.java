/*
 * Stores name/value pairs for a pie chart and emits them as a JSON array of objects with name and
 * value keys, in insertion order. Each part is run through the shared serializer. BarData in this
 * package extends this class to reuse the same data layout.
 */
package org.lorvalix.next.chart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 饼图的数据
 * 
 */
public class PieData extends ChartData {
	
	// 非静态的成员变量
	private List nameList = new ArrayList();
	private List valueList = new ArrayList();
	
	/**
	 * 
	 * @param name 饼图名称
	 * @param value 对应名称的值
	 */
	public void addItem(String name, Object value) {
		this.nameList.add(name);
		this.valueList.add(value);
	}
	
	public String toJsonString() {
		JSONArray array = new JSONArray();
		// The index i reads the same position from both lists, which addItem keeps in step.
		for (int i = 0; i < this.nameList.size(); i++) {
			JSONObject obj = new JSONObject();
			Object name = this.nameList.get(i);
			Object value = this.valueList.get(i);
			obj.put("name", ser.marshall(name));
			obj.put("value", ser.marshall(value));
			array.put(obj);
		}
		return array.toString();
	}

	
}
