package org.lorvalix.next.xml.io;

import java.util.List;

/**
 * XML写入者
 */
public interface XmlWriter {
	/**
	 * 获取顶级写入节点
	 * @return 返回List<Node>
	 */
	List getTopLevelNodes();
	/**
	 * 获取开始节点
	 * @param name 节点
	 */
	void startNode(String name);
	
	/**
	 *获取开始节点
	 * @param clazz 类
	 */
	void startNode(String name, Class clazz);
	
	/**
	 * 增加属性
	 * @param key 键
	 * @param value 值
	 */
	void addAttribute(String key, String value);

	 
	 /**
	  * 设置文本值
	  * @param text 值
	  */
	void setValue(String text);
	/**
	 * 结束当前节点
	 */
	void endNode();
	/**
	 * 冲入流
	 */
	void flush();
	/**
	 * 关闭流
	 */
	void close();     
	/**
	 * 返回流写入者
	 * 
	 * @return 返回流写入者
	 */
	XmlWriter underlyingWriter();

}
