/*
 * Base for XML drivers that holds one name coder for subclasses; the no-argument constructor uses
 * NoNameCoder, so names pass through unchanged.
 */
package org.lorvalix.next.xml.io;

/**
 * 抽象的Driver提供了一个结构节点命名方式接口
 */
public abstract class AbstractDriver implements XmlDriver{
	
	private NameCoder replacer;

	public AbstractDriver() {
		this(new NoNameCoder());
	}

	/**
	 * @param nameCoder 节点名称编码器
	 */
	public AbstractDriver(NameCoder nameCoder) {
		this.replacer = nameCoder;
	}

	protected NameCoder getNameCoder() {		return replacer;	}	
}
