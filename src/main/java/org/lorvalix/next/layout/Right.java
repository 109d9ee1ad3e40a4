/*
 * When the tag closes, marks the Panel stored under page attribute "region" as "east", applies
 * this tag's settings through Region.setRegion, then removes the attribute.
 */
package org.lorvalix.next.layout;

import javax.servlet.jsp.JspException;

import org.lorvalix.next.Panel;

/**
 * <ls:right>表示显示在资源管理器式布局（borderlayout）的右边。
 * 
 *
 */
public class Right extends Region {

	private static final long serialVersionUID = -4399544078026078084L;

	public int doEndTag() throws JspException {
		Panel panel = (Panel)pageContext.getAttribute("region");
		panel.setRegion("east");
		this.setRegion(panel);
		pageContext.removeAttribute("region");
		return EVAL_PAGE;
	}
	
}
