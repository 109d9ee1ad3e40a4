/*
 * Works out the class a reader node should be read as, first from its "type" attribute and
 * otherwise from the node name through the mapper.
 */
package org.lorvalix.next.xml.io;

import org.lorvalix.next.xml.mapper.Mapper;

/**
 * XML读帮助类
 */

public class XmlReaderHelper {

	private XmlReaderHelper() {
	}
    /**
     * 读取当前节点对应的类型，无类型属性时按节点别名查找，否则默认为字符串
     */
	public static Class readClassType(XmlReader reader,Mapper mapper){
		String classAttribute = readClassAttribute(reader,mapper);
		// A missing or blank type makes the node name act as an alias; for example <item> with no
		// type and no mapping for "item" resolves "java.lang.String" through mapper.realClass.
		if (classAttribute == null || "".equals(classAttribute.trim())) {
			String aliasName=reader.getNodeName();
			if(mapper.contains(aliasName)){
				Class clazz=mapper.realClass(aliasName);
				return clazz;
			}else{
				classAttribute = "java.lang.String";
			}	
		}
		Class type = mapper.realClass(classAttribute);
		return type;
	}
    /**
     * 读类属性
     */
	public static String readClassAttribute(XmlReader reader, Mapper mapper)
	{
		String attributeName = reader.getAttribute("type");
		return attributeName;
	}
}
