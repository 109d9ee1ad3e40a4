/*
 * Multi-line text tag extending TextField, so it keeps TextField's attributes and doEndTag and
 * adds preventScrollbars, growMin and growMax as jsb entries.
 */
package org.lorvalix.next.form;

/**
 * 多行文本框
 *
 */
public class TextArea extends TextField {
	private static final long serialVersionUID = -5254673225530085274L;
	
	public void setPreventScrollbars(boolean preventScrollbars){
		jsb.append("preventScrollbars:").append(preventScrollbars).append(",");
	}
	
	public void setGrowMin(int growMin){
		jsb.append("growMin:").append(growMin).append(",");
	}
	
	public void setGrowMax(int growMax){
		jsb.append("growMax:").append(growMax).append(",");
	}

	
	@Override
	public String getFullClassName() {
		return "L5.form.TextArea";
	}
	
	@Override
	public String getXtype() {
		return "textarea";
	}
}
