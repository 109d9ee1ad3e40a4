/*
 * Prints an absolutely positioned div for one printable field when the tag closes. It also reports
 * the div's id, the inherited name, to the enclosing template tag, which later makes that id
 * draggable in its closing script.
 */
package org.lorvalix.next.tag.billprint;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * <p>描述: 普通节点 <br>
 */
public class PrintFieldTag extends PrintTextTag{


	private static final long serialVersionUID = 6625346683296730573L;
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
		// The cast requires the immediate parent tag to be a PrintTemplateTag; any other parent
		// throws ClassCastException.
		PrintTemplateTag parent = (PrintTemplateTag)getParent();
		parent.addElement(this.getName());
		
		StringBuffer sb = new StringBuffer();
		sb.append("<div id=\"").append(getName()).append("\"");
		sb.append(" style=\"position:absolute;").append(getStyle()).append("\"");
		
		if(getField() != null){
			sb.append(" field=\"").append(this.getField()).append("\"");
		}
		
		sb.append(">");
		if(getValue() != null){
			sb.append(getValue());
		}
		sb.append("</div>");
		try{
			pageContext.getOut().println(sb.toString());
		}catch(IOException ioe){
			throw new JspException(ioe);
		}
		return EVAL_PAGE;
	}
	
}
