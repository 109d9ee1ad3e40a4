/*
 * Base XML writer that holds a name coder and hands all node and attribute name encoding to it,
 * using the pass-through NoNameCoder by default.
 */
package org.lorvalix.next.xml.io;

/**
 * 抽象的Writer为了实现继承了一些基本的方法.
 */

public abstract class AbstractWriter implements XmlWriter {
	private NameCoder nameCoder;
	protected AbstractWriter() {
		this(new NoNameCoder());
	}
	
	protected AbstractWriter(NameCoder nameCoder) {
		this.nameCoder = nameCoder;
	}
	/**
	 * The class argument is dropped here; only the name reaches startNode(String).
	 */
	public void startNode(String name, Class clazz) {
		startNode(name);
	}
	// 持有当前XMLWriter
	public XmlWriter underlyingWriter() {
		// This writer counts as its own innermost writer.
		return this;
	}
	public String encodeNode(String name) { return nameCoder.encodeNode(name); }	
	public String encodeAttribute(String name) { return nameCoder.encodeAttribute(name);	}
}
