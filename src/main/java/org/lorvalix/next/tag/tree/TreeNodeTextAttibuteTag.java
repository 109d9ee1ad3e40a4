package org.lorvalix.next.tag.tree;

/**
 * Node attribute whose name is fixed to text in the constructor.
 */
public class TreeNodeTextAttibuteTag extends TreeNodeAttibuteTag {

    private static final long serialVersionUID = 6941458588186796721L;

    public TreeNodeTextAttibuteTag() {
        // Emitted at construction only; clear() after the first use removes it from a reused
        // instance's buffer.
        setName("text");
    }

}
