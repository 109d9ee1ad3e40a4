/*
 * Radio tag that inherits all other behaviour from CheckBox and only reports L5.form.Radio with
 * xtype radio.
 */
package org.lorvalix.next.form;

/**
 *单选按钮
 *
 */
public class Radio extends CheckBox{

	
	private static final long serialVersionUID = 5589875846507032268L;

	
	/**
	 * 返回全类名
	 */
	@Override
	public String getFullClassName() {
		return "L5.form.Radio";
	}
	@Override
	public String getXtype() {
		return "radio";
	}

}
