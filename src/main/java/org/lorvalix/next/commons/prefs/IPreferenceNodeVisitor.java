/*
 * Visitor callback that receives a Preferences node, returns a boolean and may throw
 * BackingStoreException.
 */
package org.lorvalix.next.commons.prefs;

/**
 * 设置访问者类
 */
public abstract interface IPreferenceNodeVisitor
{

	public abstract boolean visit(Preferences node)
			throws BackingStoreException;
}
