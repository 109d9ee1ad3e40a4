package org.lorvalix.next.xml.io;

/**
 * 用于编码/解码XML的结构化节点或属性名.
 *
 */
public interface NameCoder {

    /**
	 * 编码被XML使用的结构化节点的名称
	 */
    String encodeNode(String name);
    
    /**
	 * 编码被XML使用的属性名称
	 */
    String encodeAttribute(String name);
    /**
	 * 解码XML使用的节点名称
	 */
    String decodeNode(String name);
    /**
	 * 解码XML使用的属性名称
	 */
    String decodeAttribute(String name);
}
