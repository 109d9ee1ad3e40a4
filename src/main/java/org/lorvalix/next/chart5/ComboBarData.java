/*
 * Renders grouped bar data as a JSON array. In each object, comboName is kept as a plain string,
 * while groupName and value are JSON arrays parsed from the strings passed to addItem.
 */
package org.lorvalix.next.chart5;

import org.json.JSONException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.mvc.Messages;

public class ComboBarData extends ChartData {

	private List comboNameList = new ArrayList();
	private List groupNamesList = new ArrayList();
	private List valuesList = new ArrayList();

	/**
	 * @param comboName
	 *            组合名称
	 * @param groupNames
	 *            分组名称
	 * @param values
	 *            对应名称的值
	 */
	public void addItem(String comboName, String groupNames, String values) {
		this.comboNameList.add(comboName);
		this.groupNamesList.add(groupNames);
		this.valuesList.add(values);
	}

	public String toJsonString() {
		JSONArray array = new JSONArray();
		for (int i = 0; i < this.comboNameList.size(); i++) {
			JSONObject obj = new JSONObject();
			Object comboName = this.comboNameList.get(i);
			obj.put("comboName", comboName);
			// These casts hold because addItem only accepts Strings. Each string must be JSON
			// array text, for example ["a","b"] for the groups and [3,5] for the matching values.
			String groupName = (String)this.groupNamesList.get(i);
			String values = (String)this.valuesList.get(i);
			try{
				obj.put("groupName", new JSONArray(groupName));
				obj.put("value", new JSONArray(values));
			}catch(JSONException e){
				throw new SystemException(Messages.getClientBundle().getLocaleMsg(
						"FRAMEWORK.MVC.143","数据格式不正确."));
			}
			array.put(obj);
		}
		return array.toString();
	}

}
