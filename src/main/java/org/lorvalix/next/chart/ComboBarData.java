/*
 * Turns grouped bar chart rows into a JSON array with one object per row. addItem appends to three
 * parallel lists. toJsonString walks those lists by index and passes each stored value through the
 * shared serializer before putting it under comboName, groupName or value.
 */
package org.lorvalix.next.chart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComboBarData extends ChartData {

	// 非静态的成员变量
	private List comboNameList = new ArrayList();
	private List groupNamesList = new ArrayList();
	private List valuesList = new ArrayList();

	/**
	 * 
	 * @param comboName
	 *            组合名称
	 * @param groupNames
	 *            分组名称
	 * @param values
	 *            对应名称的值
	 */
	public void addItem(String comboName, Object groupNames, Object values) {
		this.comboNameList.add(comboName);
		this.groupNamesList.add(groupNames);
		this.valuesList.add(values);
	}

	public String toJsonString() {
		JSONArray array = new JSONArray();
		// The loop is bounded by the combo list alone. This works because addItem is the only
		// method that writes to the lists, and it always adds to all three together, so they stay
		// the same length.
		for (int i = 0; i < this.comboNameList.size(); i++) {
			JSONObject obj = new JSONObject();
			Object comboName = this.comboNameList.get(i);
			obj.put("comboName", ser.marshall(comboName));
			Object groupName = this.groupNamesList.get(i);
			obj.put("groupName", ser.marshall(groupName));
			Object values = this.valuesList.get(i);
			obj.put("value", ser.marshall(values));
			array.put(obj);
		}
		return array.toString();
	}

}
