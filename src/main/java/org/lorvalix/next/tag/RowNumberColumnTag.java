/*
 * Describes a row-number column for a grid and writes it as a RowNumberer constructor call. A
 * config object is added only for settings that differ from the defaults.
 */
package org.lorvalix.next.tag;

import javax.servlet.jsp.JspException;

import org.lorvalix.next.grid.Column;
import org.lorvalix.next.grid.GridPanel;

/**
 * 表格行号栏目
 * 
 */
public class RowNumberColumnTag extends Column {

	private static final long serialVersionUID = 8403476871674297252L;

	/**
	 * 对应的标题
	 */
	private String header = null;

	/**
	 * 行号栏目的宽度
	 */
	private int width = 23;

	@Override
	public void setHeader(String header) {
		this.header = header;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int doEndTag() throws JspException {
		// 父标签为栏目集合标签，其父标签即为表格
		GridPanel gridPanel = (GridPanel) getParent().getParent();
		if (this.isLocked()) {
			// 表格中如果有带有locked属性的column，而且值为true，那么lockView即为true
			gridPanel.setLockView(this.isLocked());
		}
		gridPanel.addColumn(this);
		return EVAL_PAGE;
	}

	@Override
	public String toJavaScript() {
		StringBuffer sb = new StringBuffer("new L5.grid.RowNumberer(");
		// Width 23 counts as unset. With no header and width 23 the result is "new
		// L5.grid.RowNumberer()". Header "No" and width 30 give "new
		// L5.grid.RowNumberer({header:'No',width:30})".
		if (header != null || this.width != 23) {
			sb.append("{");
			if (header != null) {
				sb.append("header:'").append(header).append("',");
			}

			if (this.width != 23) {
				sb.append("width:").append(width).append(",");
			}
			// Turns the trailing comma into the closing brace of the config object.
			sb.setCharAt(sb.length() - 1, '}');

		}
		sb.append(")");
		return sb.toString();
	}
}
