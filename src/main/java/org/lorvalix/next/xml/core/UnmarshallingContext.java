/*
 * Declares what a converter can ask for while reading: converting nested content into a class,
 * optionally with a chosen converter, plus the current object, the required type and, through
 * DataHolder, key-value storage.
 */
package org.lorvalix.next.xml.core;

import org.lorvalix.next.xml.converters.Converter;

/**
 * XML反序列化上下文
 */
public interface UnmarshallingContext extends DataHolder {
	Object convertAnother(Object current, Class type);	
	Object convertAnother(Object current, Class type, Converter converter);
	Object currentObject();
	Class getRequiredType();

}
