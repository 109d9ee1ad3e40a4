/*
 * Base for converters of collections, maps and object arrays. Subclasses drive marshal and
 * unmarshal and call these helpers per element. The write helpers open a named node, record the
 * element's runtime class, delegate its content to the marshalling context and close the node. The
 * read helpers pick an element type and delegate to the unmarshalling context. createCollection
 * builds the target container from the mapper's default implementation class.
 */
package org.lorvalix.next.xml.converters.collections;

import org.lorvalix.next.xml.converters.ConversionException;
import org.lorvalix.next.xml.converters.Converter;
import org.lorvalix.next.xml.core.MarshallingContext;
import org.lorvalix.next.xml.core.UnmarshallingContext;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlReaderHelper;
import org.lorvalix.next.xml.io.XmlWriter;
import org.lorvalix.next.xml.io.XmlWriterHelper;
import org.lorvalix.next.xml.mapper.Mapper;

/**
 * 抽象类Collection、Map等集合、对象数组转换器
 * @see Converter
 *  
 *
 */
public abstract class AbstractCollectionConverter implements Converter {

    private final Mapper mapper;

    public abstract boolean canConvert(Class type);

    public AbstractCollectionConverter(Mapper mapper) {
        this.mapper = mapper;
    }

    protected Mapper mapper() {
        return mapper;
    }

    public abstract void marshal(Object obj, XmlWriter writer, MarshallingContext context);

    public abstract Object unmarshal(XmlReader reader, UnmarshallingContext context);

    /**
     * A null element becomes an empty "item" node with no type and no content. Otherwise the node
     * records item.getClass() and convertAnother writes the content inside it, so endNode must
     * follow in both branches to keep nodes balanced.
     */
    protected void writeItem(Object item, MarshallingContext context, XmlWriter writer) {
        if (item == null) {
            XmlWriterHelper.startItemNode(writer, "item", null);
            writer.endNode();
        } else {
            Class itemType = item.getClass();
            XmlWriterHelper.startItemNode(writer, "item", itemType);
            context.convertAnother(item);
            writer.endNode();
        }
    }

    /**
     * Same as writeItem but opened through startArrayItemNode. When reading, readArrayItem takes
     * the type from the array instead of from the node.
     */
    protected void writeArrayItem(Object item, MarshallingContext context, XmlWriter writer) {
        if (item == null) {
            XmlWriterHelper.startArrayItemNode(writer, "item", null);
            writer.endNode();
        } else {
            Class itemType = item.getClass();
            XmlWriterHelper.startArrayItemNode(writer, "item", itemType);
            context.convertAnother(item);
            writer.endNode();
        }
    }

    /**
     * Map keys and values get their own node names, "key" and "value", with the same null and type
     * handling as writeItem.
     */
    protected void writeKeyItem(Object item, MarshallingContext context, XmlWriter writer) {
        if (item == null) {
            XmlWriterHelper.startNode(writer, "key", null);
            writer.endNode();
        } else {
            Class itemType = item.getClass();
            XmlWriterHelper.startNode(writer, "key", itemType);
            context.convertAnother(item);
            writer.endNode();
        }
    }

    protected void writeValueItem(Object item, MarshallingContext context, XmlWriter writer) {
        if (item == null) {
            XmlWriterHelper.startNode(writer, "value", null);
            writer.endNode();
        } else {
            Class itemType = item.getClass();
            XmlWriterHelper.startNode(writer, "value", itemType);
            context.convertAnother(item);
            writer.endNode();
        }
    }

    /**
     * The element type comes from the node itself via readClassType, so mixed element classes come
     * back as their own classes. current is passed through as the parent.
     */
    protected Object readItem(XmlReader reader, UnmarshallingContext context, Object current) {
        Class itemType = XmlReaderHelper.readClassType(reader, mapper());
        Object item = context.convertAnother(current, itemType);
        return item;
    }

    protected Object readArrayItem(XmlReader reader, UnmarshallingContext context, Object current) {
        // The type comes from the required array type, e.g. String[] gives String for every
        // element.
        Class itemType = context.getRequiredType().getComponentType();
        Object item = context.convertAnother(current, itemType);
        return item;
    }

    protected Object createCollection(Class type) {
        // The mapper maps the requested type, possibly an interface, to a concrete class, which
        // needs an accessible no-argument constructor. Failure is rethrown as ConversionException
        // naming that class.
        Class defaultType = mapper().defaultImplementationOf(type);
        try {
            return defaultType.newInstance();
        } catch (InstantiationException e) {
            throw new ConversionException("Cannot instantiate " + defaultType.getName(), e);
        } catch (IllegalAccessException e) {
            throw new ConversionException("Cannot instantiate " + defaultType.getName(), e);
        }
    }

}
