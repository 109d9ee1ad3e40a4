/*
 * Collects border-region options from tag attributes and transfers them to a Panel when a subclass
 * closes its tag. Each subclass fetches the Panel, sets its region name and calls setRegion, which
 * copies only values that differ from the field defaults and then adds the panel to the nearest
 * Container ancestor. release restores those same defaults.
 */
package org.lorvalix.next.layout;

import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.lorvalix.next.Container;
import org.lorvalix.next.Panel;

public class Region extends BodyTagSupport {

	private static final long serialVersionUID = 5184904375184161498L;

	/**
	 * true表示折叠/展开动画
	 */
	protected boolean animFloat = true;
	
	public void setAnimFloat(boolean animFloat) {
		this.animFloat = animFloat;
	}

	/**
	 * true表示在collapsed状态时可以自动隐藏
	 */
	protected boolean autoHide = true;
	
	public void setAutoHide(boolean autoHide) {
		this.autoHide = autoHide;
	}
	
	/**
	 * collapsed状态下的margin
	 */
	protected String cmargins = null;
	
	public void setCmargins(String cmargins) {
		this.cmargins = cmargins;
	}
	
	/**
	 * Region margins; null leaves the Panel untouched.
	 */
	protected String margins = null;
	
	public void setMargins(String margins) {
		this.margins = margins;
	}

	/**
	 * floatable=true 表示可浮动面板
	 */
	protected boolean floatable = true;
	
	public void setFloatable(boolean floatable) {
		this.floatable = floatable;
	}
	
	/**
	 * 表示面板之间的分隔条
	 */
	protected boolean split = false;
	
	public void setSplit(boolean split) {
		this.split = split;
	}

	/**
	 * 浮动面板的tips提示
	 */
	protected String splitTip = null;
	
	public void setSplitTip(String splitTip) {
		this.splitTip = splitTip;
	}

	/**
	 * 启用浮动面板tips提示
	 */
	protected boolean useSplitTips = false;
	
	
	
	public void setUseSplitTips(boolean useSplitTips) {
		this.useSplitTips = useSplitTips;
	}

	/**
	 * Resets every attribute to the default that setRegion checks against, so a reused tag
	 * instance passes no stale values.
	 */
	public void release() {
		animFloat = true;
		autoHide = true;
		cmargins = null;
		margins = null;
		floatable = true;
		split = false;
		splitTip = null;
		useSplitTips = false;
	} 
	
	protected void setRegion(Panel panel) {
		// A value equal to its default is not pushed, so the Panel keeps what it already had; for
		// example split=false never calls setSplit.
		if (animFloat != true) {
			panel.setAnimFloat(animFloat);
		}
		
		if (autoHide != true) {
			panel.setAutoHide(autoHide);
		}
		
		if (cmargins != null) {
			panel.setCmargins(cmargins);
		}
		
		if (margins != null) {
			panel.setMargins(margins);
		}
		
		if (floatable != true) {
			panel.setFloatable(floatable);
		}
		
		if (split != false) {
			panel.setSplit(split);
		}
		
		if (splitTip != null) {
			panel.setSplitTip(splitTip);
		}
		
		if (useSplitTips != false) {
			panel.setUseSplitTips(useSplitTips);
		}
		
		Container container = this.getLatestContainer();
		container.addItems(panel);
	}
	
	private Container getLatestContainer() {
		// Walks upward past tags that are not Containers; if none exists, p becomes null and
		// p.getParent() throws NullPointerException.
		Tag p = this.getParent();
		while (!(p instanceof Container)) {
			p = p.getParent();
		}
		return (Container)p;
	}
}
