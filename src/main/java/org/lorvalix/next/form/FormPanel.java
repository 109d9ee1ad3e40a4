/*
 * Form panel tag that turns monitorValid, labelAlign and formId into entries appended to the
 * inherited jsb buffer, and reports L5.FormPanel with xtype form.
 */
package org.lorvalix.next.form;

import org.lorvalix.next.Panel;

/**
 *	表单标签类
 */
public class FormPanel extends Panel {
	private static final long serialVersionUID = 305637482483473099L;
	
	public void setMonitorValid(boolean monitorValid){
	     jsb.append("monitorValid:").append(monitorValid).append(",");
	}
	
	public void setLabelAlign(String labelAlign){
	     jsb.append("labelAlign:'").append(labelAlign).append("',");
	}
	 
	public void setFormId(String formId){
	     jsb.append("formId:'").append(formId).append("',");
	}

	 
	@Override
	public String getFullClassName() {
		return "L5.FormPanel";
	}
	
	@Override
	public String getXtype() {
		return "form";
	}

}
