/*
 * Renders stacked bar data as a JSON array of objects, each holding a name and a value array
 * parsed from the JSON text given to addItem.
 */
package org.lorvalix.next.chart5;

import org.json.JSONException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.mvc.Messages;

public class StackedBarData extends ChartData {

	private List nameList = new ArrayList();
	private List valuesList = new ArrayList();

	/**
	 * @param values 各个柱形对应的值，JSON数组格式的字符串
	 */
	public void addItem(String name, String values) {
		this.nameList.add(name);
		this.valuesList.add(values);
	}

	public String toJsonString() {
		JSONArray array = new JSONArray();
		for (int i = 0; i < this.nameList.size(); i++) {
			JSONObject obj = new JSONObject();
			Object name = this.nameList.get(i);
			obj.put("name", name);
			// The string must be JSON array text, such as [4,7,1] for three stacked segments.
			// Parsing happens here, in toJsonString, not when the item is added.
			String values = (String)this.valuesList.get(i);
			try{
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
