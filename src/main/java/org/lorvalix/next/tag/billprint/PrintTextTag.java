/*
 * JSP tag that does all its work in doEndTag: it registers its name with the enclosing print
 * template, then writes a single absolutely positioned div that uses that name as its id, the
 * given style and the value as its content.
 */
package org.lorvalix.next.tag.billprint;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 打印模板中的一段文本：一个绝对定位的 div，注册到外层的 PrintTemplateTag 以便拖动调整位置。
 * PrintFieldTag 和 PrintColumnTag 在它的名称、样式和值之上输出字段。
 */
public class PrintTextTag extends TagSupport {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * Defaults to empty, so with no style given the attribute renders as just position:absolute;.
	 */
	private String style = "";

	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The parent is cast without a check, so this tag must sit directly inside a PrintTemplateTag;
	 * a null value leaves the div empty.
	 */
	public int doEndTag() throws JspException {
		((PrintTemplateTag) getParent()).addElement(getName());
		StringBuffer sb = new StringBuffer();
		sb.append("<div id=\"").append(getName()).append("\"");
		sb.append(" style=\"position:absolute;").append(getStyle()).append("\">");
		if (getValue() != null) {
			sb.append(getValue());
		}
		sb.append("</div>");
		try {
			pageContext.getOut().println(sb.toString());
		} catch (IOException ioe) {
			throw new JspException(ioe);
		}
		return EVAL_PAGE;
	}
}
