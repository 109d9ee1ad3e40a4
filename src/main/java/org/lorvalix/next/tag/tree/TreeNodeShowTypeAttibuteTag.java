package org.lorvalix.next.tag.tree;

/**
 * Node attribute whose name is fixed to showType in the constructor.
 */
public class TreeNodeShowTypeAttibuteTag extends TreeNodeAttibuteTag {

	private static final long serialVersionUID = -3163625941228767688L;

	public TreeNodeShowTypeAttibuteTag() {
		this.setName("showType");
	}

	protected void clear() {
		// A reused instance writes its fixed name again.
		super.clear();
		this.setName("showType");
	}
}
