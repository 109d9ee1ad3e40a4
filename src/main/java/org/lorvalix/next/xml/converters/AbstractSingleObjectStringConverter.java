/*
 * Base for converters whose value is the text content of a single node: marshal writes
 * toString(source) as the node value and unmarshal feeds the node text to the subclass's
 * fromString.
 */
package org.lorvalix.next.xml.converters;

import org.lorvalix.next.xml.core.MarshallingContext;
import org.lorvalix.next.xml.core.UnmarshallingContext;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlWriter;

/**
 * 
 * XML转换基类
 *  
 *
 */
public abstract class AbstractSingleObjectStringConverter implements Converter {

    /**
     * 将对象转换为字符串并写入当前节点
     * @param source 源对象
     * @param writer 写入器
     * @param context 序列化上下文
     */
    public void marshal(Object source, XmlWriter writer, MarshallingContext context) {
        writer.setValue(toString(source));
    }

    public Object unmarshal(XmlReader reader, UnmarshallingContext context) {
        return fromString(reader.getValue());
    }

    public String toString(Object obj) {
        // A null object gives a null value to setValue instead of the text "null".
        return obj == null ? null : obj.toString();
    }

    public abstract Object fromString(String str);
}
