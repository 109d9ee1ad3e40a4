/*
 * Lets a menu item tag hand itself to whichever enclosing tag collects items.
 */
package org.lorvalix.next.tag.tree;

public interface MenuItemable {
	void addMenuItem(MenuItemTag item);
}
