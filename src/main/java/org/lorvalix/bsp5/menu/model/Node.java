package org.lorvalix.bsp5.menu.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A general tree node. Depth and parent are kept by addChild and removeChild. A node can belong to
 * only one parent at a time.
 */
public class Node {

	private String text = null;
	private String name = null;
	private String id = null;
	private String value = null;

	//the node's parent
	private Node parent = null;

	//the nodes children
	private ArrayList children = new ArrayList();


	/**
	 * whether or not the node is a leaf
	 */
	private boolean isLeaf = false;

	/**
	 * a node can be the last one of a set of silblings
	 */
	private boolean isLast = false;

	/**
	 * how deep is this node ? default is 1
	 */
	private int depth = 1;

	/**
	 * default constructor
	 */
	public Node() {
		// No parent is set, so depth stays 1.
		super();
	}

	public Node(String text, String name, String id, String value, boolean isLeaf,boolean isLast){
		this.setText(text);
		this.setName(name);
		this.setId(id);
		this.setValue(value);
		this.setIsLeaf(isLeaf);
		this.setIsLast(isLast);
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * get the parent of the node
	 * @return node - the parent of the node
	 */
	public Node getParent() {
		return parent;
	}

	/**
	 * set the parent of the node
	 * @param parent the parent of the node
	 */
	void setParent(Node parent) {
		// Depth is taken from the parent only at this moment. Existing descendants of this node
		// keep their old depths.
		this.parent = parent;
		if (parent == null) {
			this.depth = 1;
		} else {
			this.depth = parent.getDepth() + 1;
		}
	}

	/**
	 * set whether the node is a leaf node
	 * @param isLeaf set or not the Leaf of the node
	 */
	public void setIsLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}
	/**
	 * whether or not the node is a leaf (has no children)
	 *
	 * @return boolean true if the node has no children
	 */
	public boolean isLeaf() {
		// This is worked out from the children list, so setIsLeaf and the stored flag have no
		// effect here. toString still prints the stored flag.
		boolean isLeaf = false;
		synchronized (children) {
			isLeaf = (children.size() < 1);
		}
		return isLeaf;
	}

	/**
	 * whether or not the node is the last of a set of sibblings
	 *
	 * @return boolean true if the node is the last of a set of sibblings
	 */
	public boolean isLast() {
		return isLast;
	}

	/**
	 * set whether or not the node is the last of a set of siblings
	 *
	 * @param isLast whether the node is the last of its siblings
	 */
	public void setIsLast(boolean isLast) {
		this.isLast = isLast;
	}

	/**
	 * the depth of the node in the tree
	 *
	 * @return int the depth inside the tree
	 */
	public int getDepth() {
		return this.depth;
	}

	/**
	 * the number of children for that node
	 *
	 * @return int the number of node's children
	 */
	public int getChildCount() {
		return this.children.size();
	}

	/**
	 * get the path of the node
	 *
	 *
	 * @return the path
	 */
	public String getPath() {
		// The root's path is "/". A node's path is its parent's path followed by "/" and its name.
		// For example, root > a > b gives "/a/b".
		if (this.getParent() == null) {
			return "/";
		} else {
			ArrayList temp = new ArrayList();
			temp.add(this.getName());
			Node aux = parent;
			while (aux != null) {
				// Each ancestor's name is inserted at the front, so the list runs from the root
				// down to this node.
				temp.add(0,aux.getName());
				aux =aux.getParent();
			}
			StringBuffer buf = new StringBuffer();
			int length = temp.size();
			for (int i = 0; i < length; i++) {
				// Element 0 is never written. For a depth-2 node named a, the list is [root name, "a"],
				// which gives "/a".
				if(i!=1) {
					buf.append("/");
				}
				if(i > 0){
					buf.append((String)temp.get(i));
				}
			}
			return buf.toString();
		}
	}

	/**
	 * add a Node to this node
	 *
	 * @param child
	 *            the node to be added
	 */
	public void addChild(Node child) {
		// Adding a node that already has a parent is refused, so a node can never sit in two
		// lists.
		if(child.getParent() == null) {
			synchronized (children) {
				children.add(child);
			}
			child.setParent(this);
			int size = children.size();
			// Moves the isLast marker from the previous tail to the new child.
			if (size > 1) {
				((Node)children.get(size - 2)).setIsLast(false);
			}
			child.setIsLast(true);
		} else
			throw new IllegalArgumentException("Child already has a parent");
	}
	/**
	 * Unlike addChild(Node), this does not update isLast on any sibling.
	 */
	public void addChild(int i , Node child) {
		if(child.getParent() == null) {
			synchronized (children) {
				children.add(i,child);
			}
			child.setParent(this);
		} else
			throw new IllegalArgumentException("Child already has a parent");
	}
	/**
	 * find a child by its id
	 *
	 * @param nodeId
	 *            the id of the child
	 */
	public Node findChild(String nodeId) {
		int size = children.size();
		Node result = null;
		Node child = null;
		for (int i = 0; i < size; i++) {
			child = (Node) children.get(i);
			// Throws a NullPointerException if nodeId is null. Only direct children are searched,
			// and the first match is returned.
			if (nodeId.equals(child.getId())) {
				result = child;
				return result;
			}
		}
		return result;
	}

	/**
	 * iterate over the children of this node
	 *
	 * @return Iterator its the iterator of children
	 */
	public Iterator getChildren() {
		// The iterator is unsynchronized, so an add or remove during iteration causes a
		// ConcurrentModificationException.
		return children.iterator();
	}

	/**
	 * remove a node from the children
	 *
	 * @param child
	 *            the node to be removed
	 */
	public void removeChild(Node child) {
		// Only a child of this node can be removed. Its depth is reset to 1.
		if(child.getParent() == this) {
			synchronized (children) {
				children.remove(child);
			}
			child.setParent(null);
		} else
			throw new  IllegalArgumentException("Child not related to this node");
	}


	/**
	 * a string briefly describing the node
	 *
	 * @return a string briefly describing the node
	 */
	public String toString() {
		final StringBuffer buffer = new StringBuffer("Node[id=");
		buffer.append(this.id);
		if (this.name != null) {
			buffer.append(",name=");
			buffer.append(this.name);
		}
		if (this.text != null) {
			buffer.append(",text=");
			buffer.append(this.text);
		}
		if (this.value != null) {
			buffer.append(",value=");
			buffer.append(this.value);
		}
		buffer.append(",isLeaf=");
		buffer.append(this.isLeaf);
		buffer.append(",isLast=");
		buffer.append(this.isLast);
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Null and empty values are both omitted. The value is written as "value1". Text is not
	 * escaped.
	 */
	public String toXml(){
		StringBuffer buffer = new StringBuffer();
		if (this.isLeaf()){
			buffer.append("<menu nodeType=\"leaf\"");
		}else{
			buffer.append("<menu nodeType=\"node\"");
		}
		if (getId() != null && !getId().equals("")){
			buffer.append(" ");
			buffer.append("id=\"");
			buffer.append(getId());
			buffer.append("\"");
		}
		if (getText() != null && !getText().equals("")){
			buffer.append(" ");
			buffer.append("text=\"");
			buffer.append(getText());
			buffer.append("\"");
		}
		if (getName() != null && !getName().equals("")){
			buffer.append(" ");
			buffer.append("name=\"");
			buffer.append(getName());
			buffer.append("\"");
		}
		if (getValue() != null && !getValue().equals("")){
			buffer.append(" ");
			buffer.append("value1=\"");
			buffer.append(getValue());
			buffer.append("\"");
		}
		buffer.append(">");
		if (!this.isLeaf()){
			buffer.append(this.toXmlSubNode(this));
		}
		buffer.append("</menu>");
		return buffer.toString();

	}

	/**
	 * Gives the same markup as toXml for each child of the given node, recursing as deep as the
	 * tree goes.
	 */
	public String toXmlSubNode(Node node){
		StringBuffer buffer = new StringBuffer();
		Node subNode;
		Iterator children = node.getChildren();
		while(children.hasNext()){
		subNode = (Node)children.next();
		if (subNode.isLeaf()){
			buffer.append("<menu nodeType=\"leaf\"");
		}else{
			buffer.append("<menu nodeType=\"node\"");
		}

		if (subNode.getId() != null && !subNode.getId().equals("")){
			buffer.append(" ");
			buffer.append("id=\"");
			buffer.append(subNode.getId());
			buffer.append("\"");
		}
		if (subNode.getText() != null && !subNode.getText().equals("")){
			buffer.append(" ");
			buffer.append("text=\"");
			buffer.append(subNode.getText());
			buffer.append("\"");
		}
		if (subNode.getName() != null && !subNode.getName().equals("")){
			buffer.append(" ");
			buffer.append("name=\"");
			buffer.append(subNode.getName());
			buffer.append("\"");
		}
		if (subNode.getValue() != null && !subNode.getValue().equals("")){
			buffer.append(" ");
			buffer.append("value1=\"");
			buffer.append(subNode.getValue());
			buffer.append("\"");
		}
		buffer.append(">");
		if (!subNode.isLeaf()){
			buffer.append(this.toXmlSubNode(subNode));
		}
		buffer.append("</menu>");
		}
		return buffer.toString();
	}
}
