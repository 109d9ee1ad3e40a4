/*
 * Implements both strategy calls by asking the subclass factory methods for a marshalling or
 * unmarshalling context and starting it with the caller's data holder. The contexts carry all
 * per-run state, so this class holds none of its own.
 */
package org.lorvalix.next.xml.core;

import org.lorvalix.next.xml.converters.ConverterLookup;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlWriter;
import org.lorvalix.next.xml.mapper.Mapper;

/**
 * 按对象树逐节点转换的策略；子类给出两个上下文。
 */
public abstract class AbstractTreeMarshallingStrategy implements MarshallingStrategy {

	public Object unmarshal(Object root, XmlReader reader, DataHolder dataHolder, ConverterLookup converterLookup,
			Mapper mapper) {
		// root goes to the context, which hands it as the parent to the top-level converter and as
		// the fallback for currentObject.
		return createUnmarshallingContext(root, reader, converterLookup, mapper).start(dataHolder);
	}

	public void marshal(XmlWriter writer, Object root, ConverterLookup converterLookup, Mapper mapper,
			DataHolder dataHolder) {
		createMarshallingContext(writer, converterLookup, mapper).start(root, dataHolder);
	}

	protected abstract TreeUnmarshaller createUnmarshallingContext(Object root, XmlReader reader,
			ConverterLookup converterLookup, Mapper mapper);

	protected abstract TreeMarshaller createMarshallingContext(XmlWriter writer, ConverterLookup converterLookup,
			Mapper mapper);
}
