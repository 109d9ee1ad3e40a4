/*
 * Returns a deep copy, made by cloneMenu, of the tree the base getMenu produces; the appId
 * overload ignores its argument, so both methods give equal copies.
 */
package org.lorvalix.bsp5.menu;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp5.menu.model.Menu;

/**
 * DBMenuManager的包装类，返回菜单的副本
 */
public class DBMenuManagerWrapper extends DBMenuManagerSupport{
	protected Log logger = LogFactory.getLog(getClass());

	public DBMenuManagerWrapper() {
	
	}
	
	public Menu getMenu() {
		return cloneMenu(super.getMenu());
	}
	
	public Menu getMenu(String appId) {
		Menu menu=super.getMenu();
		return cloneMenu(menu);
	}
}
