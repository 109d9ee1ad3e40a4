/*
 * Turns a header and a field name into a search.addTextField call and appends it to the enclosing
 * TextHelpField when the tag ends. The field is passed as both the first and the third argument,
 * so field 'code' with header 'Code' yields search.addTextField("code","Code","code");.
 */
package org.lorvalix.next.tag.help;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 
 * <p>Description: QueryHelpField控件生成的标签
 *
 */
public class QueryHelpField extends TagSupport {
	private static final long serialVersionUID = 1L;
	private String header;
	private String field;

	/**
	 * 
	 * @param header 文本框名称
	 */
	public void setHeader(String header) {
		this.header = header;
	}

	/**
	 * 
	 * @return 文本框名称
	 */
	public String getHander() {
		return header;
	}

	/**
	 * 
	 * @param field 文本框中的字段名称
	 */
	public void setField(String field) {
		this.field = field;
	}

	@Override
	public int doEndTag() throws JspException {
		TextHelpField tf = (TextHelpField) getParent();
		StringBuilder ss = new StringBuilder();
		ss.append("search.addTextField(");
		ss.append("\"");
		ss.append(field);
		ss.append("\"");
		ss.append(",");
		ss.append("\"");
		ss.append(header);
		ss.append("\"");
		ss.append(",");
		ss.append("\"");
		ss.append(field);
		ss.append("\"");
		ss.append(");");
		// No separator is added here; TextHelpField joins the calls exactly as given.
		tf.addFiled(ss.toString());
		return EVAL_PAGE;
	}
}
