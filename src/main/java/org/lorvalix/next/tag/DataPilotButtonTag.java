/*
 * Describes one DataPilot button as a JavaScript object literal and hands it to its direct parent,
 * which must be a DataPilotTag.
 */
package org.lorvalix.next.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 绑定到元素DataPilot的标签，
 * 对应一个DataPilot的按钮
 * 
 */
public class DataPilotButtonTag extends TagSupport {
	
	private static final long serialVersionUID = -1874183207244340510L;
	
	/**
	 * The text value is quoted as a string, while the handler is written bare as an expression,
	 * e.g. "{text:'Next',handler:goNext}".
	 */
	StringBuffer jsb = new StringBuffer("{");
	

	public void setText(String text) {
		jsb.append("text:'").append(text).append("',");
	}

	public void setHandler(String handler) {
		jsb.append("handler:").append(handler).append(",");

	}
	public int doEndTag() throws JspException {
		DataPilotTag bt = (DataPilotTag)getParent();
	    bt.addbutton(this);
	    return EVAL_PAGE;
	}

	/**
	 * Replaces the last comma with "}" and resets the buffer to "{". addbutton calls this at once,
	 * so each button's buffer is emptied as it is added.
	 */
	public String toJs() {
		jsb.setCharAt(jsb.length() - 1, '}');
		String s = jsb.toString();
		jsb.delete(1, jsb.length());
		return s;
	}

}
