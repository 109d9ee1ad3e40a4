/*
 * Sets the html of its direct parent Panel from the tag body, trimmed and passed through
 * StringUtil.parse; a tag without a body leaves the panel's html unchanged.
 */
package org.lorvalix.next.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.lorvalix.next.Panel;
import org.lorvalix.next.util.StringUtil;

/**
 * 填充元素Panel中的html值<br/>
 * 
 */
public class HtmlTag extends BodyTagSupport {
	private static final long serialVersionUID = -4842497008633998382L;

	@Override
	public int doEndTag() throws JspException {
		if (bodyContent != null) {
			Panel panel = (Panel) getParent();
			String html = StringUtil.parse(bodyContent.getString().trim());
			panel.setHtml(html);
		}
		return EVAL_PAGE;
	}

	
}
