package org.lorvalix.next.xml.core;

import org.lorvalix.next.xml.converters.ConverterLookup;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlWriter;
import org.lorvalix.next.xml.mapper.Mapper;

/**
 * 序列化数据策略接口
 */
public interface MarshallingStrategy {

	/**
	 * 反序列化，将XML转换为对象
	 * @param root 根对象
	 * @param reader reader
	 * @param dataHolder 数据存储
	 * @param converterLookup 转换查询器
	 * @param mapper 映射器
	 * @return 返回解析后的对象
	 */
	public Object unmarshal(Object root, XmlReader reader, DataHolder dataHolder,ConverterLookup converterLookup, Mapper mapper);
	
	/**
	 * 序列化，将对象转换为XML
	 * @param writer
	 * @param root
	 * @param converterLookup
	 * @param mapper
	 */
	public void marshal(XmlWriter writer, Object root,ConverterLookup converterLookup, Mapper mapper,DataHolder dataHolder);
}
