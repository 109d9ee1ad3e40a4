/*
 * Marks a tag that can receive a built right-click menu and also take listeners.
 */
package org.lorvalix.next.tag.tree;

import org.lorvalix.next.util.Observable;

public interface RightMouseMenuAble extends Observable{
	void addRightMouseMenu(RightMouseMenu menu);
}
