/*
 * Opening the tag sets the direct parent Container's layout to "fit" and includes the body; a
 * parent that is not a Container fails the cast.
 */
package org.lorvalix.next.layout;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.lorvalix.next.Container;

/**
 * <ls:fitlayout>标签用于声明Fit布局
 * 
 */
public class FitLayout extends BodyTagSupport {
	private static final long serialVersionUID = 2496943947386241858L;
	public int doStartTag() throws JspException {
		Container container = (Container)this.getParent();
		container.setLayout("fit");
		return EVAL_BODY_INCLUDE;
	}
}
