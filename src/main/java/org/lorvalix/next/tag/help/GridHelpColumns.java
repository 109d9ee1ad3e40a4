/*
 * Joins the column literals sent by nested GridHelpColumn tags, putting a comma after each one.
 * When the tag ends, it passes the joined text to the enclosing GridHelpWindow along with a true
 * flag, so that window writes a gridColumns array.
 */
package org.lorvalix.next.tag.help;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 
 * <p>Description: 配置类用以配置Grid中列的加载
 *
 */
public class GridHelpColumns extends BodyTagSupport {
	private static final long serialVersionUID = 1L;
	private StringBuilder columns = null;

	/**
	 * 
	 * @param column grid中的列
	 */
	public void addColumn(String column) {
		if (columns == null) {
			columns = new StringBuilder();
		}
		columns.append(new StringBuilder(column + ",").toString());
	}

	/**
	 * 
	 * @return 返回grid中的所有列名称的Json集合
	 */
	public String getColnum() {
		String scolumns = columns.toString();
		return scolumns;
	}

	private boolean flags = true;

	@Override
	public int doEndTag() throws JspException {
		GridHelpWindow Gwin = (GridHelpWindow) getParent();
		Gwin.addColmun(getColnum());
		Gwin.setFlag(flags);
		// Cleared so a reused instance starts a fresh list.
		columns = null;
		return EVAL_PAGE;
	}
}
