/*
 * Gathers the object literals that nested query field tags report, each one followed by a comma,
 * and on close passes the joined string to the enclosing QueryWindow.
 */
package org.lorvalix.next.tag.querywindow;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 查询窗口中的查询字段定义开始标记
 * 此标记作用是用来容纳查询字段
 */
public class Conditons extends BodyTagSupport{
	private static final long serialVersionUID = 1L;
	private StringBuilder tags=null;
	public void addConditon(String tag){
		if(tags==null)
			tags=new StringBuilder();
		tags.append(tag+",");
	}
	public String getConditon(){
		String stags=tags.toString();
		return stags;
	}
	public int doEndTag() throws JspException {
		QueryWindow qwin=(QueryWindow) getParent();
		qwin.addConditons(getConditon());
		// Reset so that a reused instance starts the next window with no fields.
		tags=null;
		return EVAL_PAGE;
	}
}
