/*
 * Returns a Menu, the root of a tree of menu items.
 */
package org.lorvalix.bsp5.menu.model;

public interface IMenuManager {
	public Menu getMenu();
}
