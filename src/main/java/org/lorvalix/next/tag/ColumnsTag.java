/*
 * Closes a grid's column list. When this tag ends, the column tags in its body have already ended
 * and added themselves. doEndTag then sets the optional row-select handler and appends Column.END
 * to the nearest GridPanel ancestor.
 */
package org.lorvalix.next.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.lorvalix.next.grid.Column;
import org.lorvalix.next.grid.GridPanel;

/**
 * 表格栏目元素
 * 
 */
public class ColumnsTag extends BodyTagSupport {
	private static final long serialVersionUID = 3838490017776783233L;

	private String onRowSelect = null;

	public void setOnRowSelect(String onRowSelect) {
		this.onRowSelect = onRowSelect;
	}

	public int doEndTag() throws JspException {
		GridPanel gridPanel = getLatestGridPanel();
        if(onRowSelect!=null){
		    gridPanel.setRowSelect(onRowSelect);
        }
		gridPanel.addColumn(Column.END);
		return EVAL_PAGE;
	}

	/**
	 * Walks up past any tags that are not a GridPanel; a GridPanel must exist somewhere above this
	 * tag.
	 */
	private GridPanel getLatestGridPanel() {
		// 向上查找最近的GridPanel标签
		Tag gridPanel = getParent();
		while (!(gridPanel instanceof GridPanel)) {
			gridPanel = gridPanel.getParent();
		}
		return (GridPanel) gridPanel;

	}

}
