package org.lorvalix.next.form;

import org.lorvalix.next.Container;

/*****
 * This is the basic class of all kinds of inputs. Some of its properities are used commonly.
 * 
 * 
 */
public class Field extends Container {
	private static final long serialVersionUID = 9207181377979503561L;

	/**
	 * the field is editable or not
	 * @param editable
	 */
	public void setEditable(String editable){
		// Written unquoted, so the String must be true, false or another JavaScript expression.
		jsb.append("editable:" + editable + ",");
	}
	
	/**
	 * the index of the tab
	 * @param tabIndex
	 */
	public void setTabIndex(int tabIndex){
		jsb.append("tabIndex:" + tabIndex + ",");
	}

	/**
	 * the field is read-only or not
	 * @param readOnly
	 */
	public void setReadOnly(boolean readOnly){
		jsb.append("readOnly:" + readOnly + ",");
	}
	
	/**
	 * message display effect
	 * @param msgFx
	 */
	public void setMsgFx(String msgFx){
		jsb.append("msgFx:'" + msgFx + "',");
	}

	/**
	 * the field is allowed to be blank or not
	 * @param allowBlank
	 */
	public void setAllowBlank(boolean allowBlank){
		jsb.append("allowBlank:" + allowBlank + ",");
	}

	/**
	 * initialized value
	 * @param value
	 */
	public void setValue(String value){
		// Wrapped in single quotes without escaping, so the value must not contain a quote.
		jsb.append("value:'" + value + "',");
	}

	/**
	 * the property indicate which dataset field be bound to current field
	 * @param name
	 */
	public void setName(String name){
		this.name = name;
		jsb.append("name:'" + name + "',");
		// The parent must already be known when name is set. A top-level field renders into the
		// element with this id, such as the div CheckBox.doStartTag writes.
		if(this.getParent()==null)
			jsb.append("renderTo:'" + name + "',");
	}

	/**
	 * the target of the message info
	 * @param msgTarget
	 */
	public void setMsgTarget(String msgTarget){
		jsb.append("msgTarget:'" + msgTarget + "',");
	}

	/**
	 * a message of tip
	 * @param invalidText
	 */
	public void setInvalidText(String invalidText){
		jsb.append("invalidText:'" + invalidText + "',");
	}

	/**
	 * the type of the input : text,password
	 * @param inputType
	 */
	public void setInputType(String inputType){
		jsb.append("inputType:'" + inputType + "',");
	}
	
	public String getFullClassName(){
		return "L5.form.Field";
	}
	
	public String getXtype(){
		return "field";
	}
}
