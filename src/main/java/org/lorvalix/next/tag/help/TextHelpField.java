/*
 * Joins the addTextField calls produced by nested QueryHelpField tags. When the tag ends, it hands
 * the text to the enclosing GridHelpWindow, which prints it after creating the search area.
 */
package org.lorvalix.next.tag.help;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 
 * <p>Description: 控件类TextHelpField生成的标签
 *
 */
public class TextHelpField extends BodyTagSupport {
	private static final long serialVersionUID = 1L;
	private StringBuilder texts = null;

	/**
	 * 
	 * @param text 为帮助窗口设置文本框
	 */
	public void addFiled(String text) {
		if (texts == null) {
			texts = new StringBuilder();
		}
		texts.append(text);
	}

	/**
	 * 
	 * @return 返回帮助窗口中文本框的Json集合
	 */
	public String getFiled() {
		String stexts = texts.toString();
		return stexts;
	}

	public int doEndTag() throws JspException {
		GridHelpWindow Gwin = (GridHelpWindow) getParent();
		Gwin.addText(getFiled());
		// Cleared so a reused instance starts empty.
		texts = null;
		return EVAL_PAGE;
	}
}
