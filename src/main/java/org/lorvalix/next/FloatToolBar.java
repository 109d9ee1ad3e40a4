/*
 * Panel tag for a floating multi-line toolbar. doStartTag opens an "[" array in sb, and doEndTag
 * closes that array and adds it as mtbar before Panel.doEndTag serializes and places the panel.
 */
package org.lorvalix.next;

import javax.servlet.jsp.JspException;

public class FloatToolBar extends Panel {

	private static final long serialVersionUID = 2645850127755835186L;

	/**
	 * 浮动toolbar位置 l,t,r,b
	 * 
	 * @param location
	 */
	public void setLocation(String location) {
		this.jsb
				.append(new StringBuilder("location: '").append(location)
						.append("',").toString());
	}

	/**
	 * 多行toolbar的列数
	 * 
	 * @param colCount
	 */
	public void setColCount(int colCount) {
		this.jsb.append(new StringBuilder("colCount:").append(colCount).append(
				",").toString());
	}

	@Override
	public String getFullClassName() {
		return "L5.ux.FloatMuiltLineToolBar";
	}

	/**
	 * A null or empty string is skipped; otherwise the value is emitted raw under mtbar.
	 */
	public void addMuiltLineBar(String mtbar) {
		if (mtbar != null && !mtbar.equals("")) {
			this.jsb.append(new StringBuilder("mtbar:").append(mtbar).append(
					",").toString());
		}
	}
	/**
	 * Public array buffer opened for each start tag. It is null outside the tag.
	 */
	public StringBuffer sb=null;
	@Override
	public int doStartTag() {
		super.doStartTag();
		sb=new StringBuffer("[");
		// The body is included directly rather than buffered as in Panel.
		return EVAL_BODY_INCLUDE;
	}
	
	
	@Override
	public int doEndTag() throws JspException {
		// Closes the array in the same way as items, giving "[a,b]" or "[]". Since "[]" is
		// non-empty, mtbar is always written. This has to happen before super.doEndTag, which
		// serializes the buffer.
		if (sb.length() != 1) {
			sb.setCharAt(sb.length() - 1, ']');
		}else
			sb.append(']');
		addMuiltLineBar(sb.toString());
		
		sb=null;
		
		super.doEndTag();
		return EVAL_PAGE;
	}
	@Override
	public String getXtype() {
		return "floattoolbar";
	}
}
