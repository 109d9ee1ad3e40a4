/*
 * Only groups listener tags in a page; its end tag does nothing, and nested listener tags look
 * past it.
 */
package org.lorvalix.next.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 配置单个组件的监听器标签
 * 
 */
public class ListenersTag extends BodyTagSupport {

	private static final long serialVersionUID = -1589217107478373940L;

	public int doEndTag() throws JspException {

		return EVAL_PAGE;
	}
}
