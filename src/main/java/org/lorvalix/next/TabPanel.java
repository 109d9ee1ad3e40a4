/*
 * Tag for a tab panel. Each setter appends one key:value fragment to the jsb config it inherits,
 * and the two getters name the client-side class and xtype.
 */
package org.lorvalix.next;

/*
 * TabPanel标签
 */
public class TabPanel extends Panel {

	private static final long serialVersionUID = 6486022879937997031L;

	public void setActiveTab(int activeTab) {
		// Numbers and booleans go in bare, so setActiveTab(2) appends activeTab:2, while the
		// String setters wrap the value in single quotes.
		jsb.append("activeTab:" + activeTab + ",");
	}

	public void setAnimScroll(boolean animScroll) {
		jsb.append("animScroll:" + animScroll + ",");
	}

	public void setAutoTabSelector(String autoTabSelector) {
		jsb.append("autoTabSelector:'" + autoTabSelector + "',");
	}

	public void setAutoTabs(boolean autoTabs) {
		jsb.append("autoTabs:" + autoTabs + ",");
	}

	public void setDeferredRender(boolean deferredRender) {
		jsb.append("deferredRender:" + deferredRender + ",");
	}

	public void setEnableTabScroll(boolean enableTabScroll) {
		jsb.append("enableTabScroll:" + enableTabScroll + ",");
	}

	public void setTabPosition(String tabPosition) {
		jsb.append("tabPosition:'" + tabPosition + "',");
	}

	public String getFullClassName() {
		return "L5.TabPanel";
	}

	public String getXtype() {
		return "tabpanel";
	}

}
