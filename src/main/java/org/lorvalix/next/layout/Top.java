/*
 * When the tag closes, marks the Panel stored under page attribute "region" as "north", applies
 * this tag's settings through Region.setRegion, then removes the attribute.
 */
package org.lorvalix.next.layout;

import javax.servlet.jsp.JspException;

import org.lorvalix.next.Panel;

/**
 * <ls:top>表示显示在资源管理器式布局（borderlayout）的上方。
 * 
 *
 */
public class Top extends Region {

	private static final long serialVersionUID = 3151860426971144674L;

	public int doEndTag() throws JspException {
		Panel panel = (Panel)pageContext.getAttribute("region");
		panel.setRegion("north");
		this.setRegion(panel);
		pageContext.removeAttribute("region");
		return EVAL_PAGE;
	}
	
}
