/*
 * When the tag closes, marks the Panel stored under page attribute "region" as "center", applies
 * this tag's settings through Region.setRegion, then removes the attribute.
 */
package org.lorvalix.next.layout;

import javax.servlet.jsp.JspException;

import org.lorvalix.next.Panel;

/**
 * <ls:center>表示显示在资源管理器式布局（borderlayout）的中间。
 *
 */
public class Center extends Region {

	private static final long serialVersionUID = -2186635899653794759L;

	public int doEndTag() throws JspException {
		Panel panel = (Panel)pageContext.getAttribute("region");
		panel.setRegion("center");
		this.setRegion(panel);
		pageContext.removeAttribute("region");
		return EVAL_PAGE;
	}
}
