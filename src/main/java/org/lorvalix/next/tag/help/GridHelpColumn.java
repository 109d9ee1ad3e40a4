/*
 * Collects a column's attributes into a JavaScript object literal and gives it to the enclosing
 * GridHelpColumns tag when the tag ends. Each setter appends a comma-ended key:value pair to jspt.
 * doEndTag swaps the trailing comma for a closing brace, so header 'Name' and field 'name' give
 * {header:'Name',field:'name'}.
 */
package org.lorvalix.next.tag.help;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 
 * <p>Description: 控件GridHelpColumn生成的标签类
 *
 */
public class GridHelpColumn extends TagSupport {
	private static final long serialVersionUID = 1L;
	StringBuilder jspt = new StringBuilder("{");

	/**
	 * 
	 * @param header 列名
	 */
	public void setHeader(String header) {
		jspt.append(new StringBuilder("header:" + "'" + header + "'" + ",")
				.toString());
	}

	/**
	 * 
	 * @param sortable 是否可以排序
	 */
	public void setSortable(boolean sortable) {
		jspt.append(new StringBuilder("sortable:" + sortable + ",")
				.toString());
	}

	/**
	 * 
	 * @param field 字段
	 */
	public void setField(String field) {
		jspt.append(new StringBuilder("field:" + "'" + field + "',")
				.toString());
	}

	@Override
	public int doEndTag() throws JspException {
		GridHelpColumns gc = (GridHelpColumns) getParent();
		if (jspt.length() == 1) {
			jspt.append("}");
		} else {
			jspt.setCharAt(jspt.length() - 1, '}');
		}
		String s = jspt.toString();
		// Only the opening brace is kept, so a reused instance starts its next object empty.
		jspt.delete(1, jspt.length());
		gc.addColumn(s);
		return EVAL_PAGE;
	}
}
