package org.lorvalix.next.tag.tree;

/**
 * Node attribute whose name is fixed to showType in the constructor.
 */
public class TreeNodeShowTypeAttibuteTag extends TreeNodeAttibuteTag {

	private static final long serialVersionUID = -3163625941228767688L;

	public TreeNodeShowTypeAttibuteTag() {
		// Runs at construction, so "name:'showType'," is already in the buffer; clear() after the
		// first use deletes it, so a reused instance no longer emits the name.
		this.setName("showType");
	}
}
