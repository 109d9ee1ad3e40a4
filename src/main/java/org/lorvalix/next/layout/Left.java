/*
 * When the tag closes, marks the Panel stored under page attribute "region" as "west", applies
 * this tag's settings through Region.setRegion, then removes the attribute.
 */
package org.lorvalix.next.layout;

import javax.servlet.jsp.JspException;

import org.lorvalix.next.Panel;

/**
 * <ls:left>表示显示在资源管理器式布局（borderlayout）的左边。
 *
 */
public class Left extends Region {

	private static final long serialVersionUID = -5966190140444361076L;


	public int doEndTag() throws JspException {
		Panel panel = (Panel)pageContext.getAttribute("region");
		panel.setRegion("west");
		this.setRegion(panel);
		pageContext.removeAttribute("region");
		return EVAL_PAGE;
	}
}
