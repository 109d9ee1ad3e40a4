/*
 * Renders name, bar value and line value triples as a JSON array of objects keyed name, leftValue
 * and rightValue, in insertion order. Values are put in as given, with no parsing, so numbers
 * passed as strings stay JSON strings.
 */
package org.lorvalix.next.chart5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DualAxisData extends ChartData{

	private List nameList = new ArrayList();
	private List leftValueList = new ArrayList();
	private List rightValueList = new ArrayList();

	/**
	 * @param name 各个柱形的名称
	 * @param leftValue 柱形对应名称的值
	 * @param rightValue 折线对应名称的值
	 */
	public void addItem(String name, String leftValue, String rightValue) {
		this.nameList.add(name);
		this.leftValueList.add(leftValue);
		this.rightValueList.add(rightValue);
	}

	public String toJsonString() {
		JSONArray array = new JSONArray();
		for (int i = 0; i < this.nameList.size(); i++) {
			JSONObject obj = new JSONObject();
			Object name = this.nameList.get(i);
			Object leftValue = this.leftValueList.get(i);
			Object rightValue = this.rightValueList.get(i);
			// With org.json, putting a null value removes the key, so a null argument to addItem
			// leaves that key out of the object instead of writing null.
			obj.put("name", name);
			obj.put("leftValue", leftValue);
			obj.put("rightValue", rightValue);
			array.put(obj);
		}
		return array.toString();
	}

}
