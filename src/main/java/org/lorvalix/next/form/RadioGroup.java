/*
 * Radio group tag that keeps CheckboxGroup's behaviour and only reports L5.form.RadioGroup with
 * xtype radiogroup.
 */
package org.lorvalix.next.form;

/**
 * 单选框组
 *
 */
public class RadioGroup extends CheckboxGroup{

	private static final long serialVersionUID = 5431686816136868665L;
	
	@Override
	public String getFullClassName() {
		return "L5.form.RadioGroup";
	}
	
	@Override
	public String getXtype() {
		return "radiogroup";
	}

}
