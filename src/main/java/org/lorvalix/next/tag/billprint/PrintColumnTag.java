/*
 * Writes one HTML table cell for a print template when the tag closes, with the inherited style
 * and this tag's field name as attributes and the inherited value as the cell text.
 */
package org.lorvalix.next.tag.billprint;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * <p>描述: 列节点<br>
 */
public class PrintColumnTag extends PrintTextTag{


	private static final long serialVersionUID = 8635498812449745588L;
	private String field;
	
	/**
	 * 获取字段名
	 * @return
	 */
	public String getField() {
		return field;
	}

	/**
	 * 设置字段名
	 * @param field
	 */
	public void setField(String field) {
		this.field = field;
	}
	
	/**
	 * 结束标签
	 */
	public int doEndTag() throws JspException {
		StringBuffer sb = new StringBuffer();
		sb.append("<td");
		String style = getStyle();
		// An empty style gives a bare td with no style attribute.
		if(style.length() > 0){
			sb.append(" style=\"").append(this.getStyle()).append("\"");
		}
		
		if(getField() != null){
			sb.append(" field=\"").append(this.getField()).append("\"");
		}
		
		sb.append(">");
		if(getValue() != null){
			sb.append(getValue());
		}
		sb.append("</td>");
		try{
			pageContext.getOut().println(sb.toString());
		}catch(IOException ioe){
			throw new JspException(ioe);
		}
		return EVAL_PAGE;
	}
}
