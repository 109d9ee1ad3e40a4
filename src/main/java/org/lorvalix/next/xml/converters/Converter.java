/*
 * The contract every type converter fulfils. canConvert claims a class, marshal writes an object's
 * content inside the node already opened for it, and unmarshal builds the object from the node the
 * reader stands on.
 */
package org.lorvalix.next.xml.converters;

import org.lorvalix.next.xml.core.MarshallingContext;
import org.lorvalix.next.xml.core.UnmarshallingContext;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlWriter;

/**
 * 一种类型与 XML 之间的转换：marshal 写出当前节点的内容，unmarshal 从当前节点读回对象。
 */
public interface Converter {

	boolean canConvert(Class type);

	void marshal(Object source, XmlWriter writer, MarshallingContext context);

	Object unmarshal(XmlReader reader, UnmarshallingContext context);
}
