/*
 * When the tag closes, marks the Panel stored under page attribute "region" as "south", applies
 * this tag's settings through Region.setRegion, then removes the attribute.
 */
package org.lorvalix.next.layout;

import javax.servlet.jsp.JspException;

import org.lorvalix.next.Panel;

/**
 * <ls:bottom>表示显示在资源管理器式布局（borderlayout）的下方。
 *
 */
public class Bottom extends Region {

	private static final long serialVersionUID = 3535140587117660459L;

	public int doEndTag() throws JspException {
		Panel panel = (Panel)pageContext.getAttribute("region");
		panel.setRegion("south");
		this.setRegion(panel);
		pageContext.removeAttribute("region");
		return EVAL_PAGE;
	}
}
