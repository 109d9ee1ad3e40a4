/*
 * Time input tag built on ComboBox. It adds format and altFormats as single-quoted jsb entries and
 * reports L5.form.TimeField with xtype timefield.
 */
package org.lorvalix.next.form;

/**
 * 时间输入框
 *
 */
public class TimeField  extends ComboBox{
	private static final long serialVersionUID = -1205256515655625638L;
	
	public void setFormat(String format){
		jsb.append("format:'").append(format).append("',");
	}
	
	public void setAltFormats(String altFormats){
		jsb.append("altFormats:'").append(altFormats).append("',");
	}
	
	@Override
	public String getFullClassName() {
		return "L5.form.TimeField";
	}
	
	@Override
	public String getXtype() {
		return "timefield";
	}

}
