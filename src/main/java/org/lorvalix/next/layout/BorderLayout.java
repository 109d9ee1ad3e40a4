/*
 * Sets the direct parent Container's layout to "border" when the tag opens and includes the body,
 * where the region tags add their panels; a parent that is not a Container fails the cast.
 */
package org.lorvalix.next.layout;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.lorvalix.next.Container;

/**<ls:borderlayout>标签用于声明Explorer Layout（资源管理器式布局），
 * 有north, south, west, east, center五个位置。
 */
public class BorderLayout extends BodyTagSupport {
	private static final long serialVersionUID = 1085226665984906190L;

	public int doStartTag() throws JspException {	
		Container container = (Container)this.getParent();
		container.setLayout("border");
		return EVAL_BODY_INCLUDE;
	}
	
}
