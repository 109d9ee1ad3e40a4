package org.lorvalix.next.form;

import org.lorvalix.next.Panel;

/**
 * This class is a sub-class of Panel and can be used as a host for complex forms.
 *
 */
public class FieldSet extends Panel {
	private static final long serialVersionUID = -1353031520130298474L;
	
	/**
	 * Appends to the config string inherited from Panel; only FieldSet-specific keys are added
	 * here.
	 */
	public void setCheckboxToggle(boolean checkboxToggle){
		jsb.append("checkboxToggle:" + checkboxToggle + ",");
	}
	
	public void setCheckboxName(String checkboxName){
		jsb.append("checkboxName:'" + checkboxName + "',");
	}
	
	public String getFullClassName(){
		return "L5.form.FieldSet";
	}
	
	public String getXtype(){
		return "fieldset";
	}
}
