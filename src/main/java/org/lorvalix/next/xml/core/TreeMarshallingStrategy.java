/*
 * Supplies the tree-based contexts used by the marshalling strategy: each factory call builds a
 * new TreeUnmarshaller or TreeMarshaller from the reader or writer, converter lookup and mapper it
 * is given.
 */
package org.lorvalix.next.xml.core;

import org.lorvalix.next.xml.converters.ConverterLookup;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlWriter;
import org.lorvalix.next.xml.mapper.Mapper;

/** 基于树结构的序列化策略。 */
public class TreeMarshallingStrategy extends AbstractTreeMarshallingStrategy {

	protected TreeUnmarshaller createUnmarshallingContext(Object root,XmlReader reader, ConverterLookup converterLookup, Mapper mapper) {
		return new TreeUnmarshaller(root, reader, converterLookup, mapper);
	}

	protected TreeMarshaller createMarshallingContext(XmlWriter writer,
			ConverterLookup converterLookup, Mapper mapper) {
		return new TreeMarshaller(writer, converterLookup, mapper);
	}
}
