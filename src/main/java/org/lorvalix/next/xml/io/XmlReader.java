package org.lorvalix.next.xml.io;

import java.util.Iterator;

/**
 * XML读者
 */
public interface XmlReader {
	 /**
	  * 获取当前Node节点
	  * @return 返回当前节点
	  */
	 Object getCurrent();
	/**
	 * 判断是否有或更多的子节点
	 * @return true表示有或更多的子节点，false表示没有子节点
	 */
	boolean hasMoreChildren();
	
	/**
	 * 下移节点
	 */
	void moveDown();
	/**
	 * 上移节点
	 */
	void moveUp();
	/**
	 * 获取本地名
	 * @return 返回本地名
	 */
	String getNodeName();
	/**
	 * 获取当前节点的值
	 * @return 返回值
	 */
	String getValue();
	/**
	 * 通过属性名获取属性值
	 * @param name 属性名
	 * @return 返回属性值
	 */
	String getAttribute(String name);
	/**
	 * 通过属性索引获取属性值 
	 * @param index 属性索引
	 * @return 返回属性值
	 */
	String getAttribute(int index);
	/**
	 * 获取属性个数
	 * @return a int representing the number of attributes on the current node.
	 */
	int getAttributeCount();
	/**
	 * 转换属性索引到属性名
	 * @param index 索引
	 * @return 返回属性名
	 */
	String getAttributeName(int index);
	/**
	 * 返回枚举属性名
	 * @return 返回属性枚举
	 */
	Iterator getAttributeNames();
	/**
	 *Closes the stream.
	 */
	void close();
	// 返回底层XmlReader
	XmlReader underlyingReader();
}
