/*
 * A child tag that, when it closes, passes its forceFit attribute to the parent GridPanel's
 * setGroupingView, which writes the grouping view config. The cast requires the direct parent tag
 * to be a GridPanel.
 */
package org.lorvalix.next.grid;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 
 * <p>标签元素  GroupingView。</p>
 */
public class GroupingView extends TagSupport {

	private static final long serialVersionUID = -1208419953583377512L;

	private boolean forceFit = false;

	@Override
	public int doEndTag() throws JspException {
		((GridPanel) this.getParent()).setGroupingView(this.getForceFit());
		return TagSupport.SKIP_BODY;
	}

	public boolean getForceFit() {
		return forceFit;
	}

	public void setForceFit(boolean forceFit) {
		this.forceFit = forceFit;
	}
}
