/*
 * Opening the tag sets the direct parent Container's layout to "card" and includes the body, so
 * the nested panel tags are processed inside it.
 */
package org.lorvalix.next.layout;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.lorvalix.next.Container;

/**
 * 卡片布局,相当于ExtJs中的CardLayout
 * 在<ls:card>标签中用<ls:panel>包含多个panel
 */
public class CardLayout extends BodyTagSupport {
	private static final long serialVersionUID = -1309148195346637208L;

	public int doStartTag() throws JspException {
		Container container = (Container)this.getParent();
		container.setLayout("card");
		return EVAL_BODY_INCLUDE;
	}
}
