package org.lorvalix.next.tag.tree;

/**
 * Node attribute whose name is fixed to text in the constructor.
 */
public class TreeNodeTextAttibuteTag extends TreeNodeAttibuteTag {

    private static final long serialVersionUID = 6941458588186796721L;

    public TreeNodeTextAttibuteTag() {
        setName("text");
    }

    protected void clear() {
        // A reused instance writes its fixed name again.
        super.clear();
        setName("text");
    }

}
