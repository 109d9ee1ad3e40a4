package org.lorvalix.next.xml.core;

import org.lorvalix.next.xml.converters.Converter;

/**
 * XML序列化上下文
 */
public interface MarshallingContext extends DataHolder
{
	/**
	 * Writes another object to the output stream. The object will be marshalled within the current node.
	 */
	void convertAnother(Object item);

	/**
	 * Writes another object to the output stream using the supplied converter to marshal the object.
	 * The object will be marshalled within the current node.
	 */
	void convertAnother(Object item, Converter converter);
}
