/*
 * Drives marshalling. start opens the root node named by the mapper, and convertAnother finds a
 * converter for each object's runtime class and lets it write into the same writer, passing this
 * object as context so nested objects recurse. It also serves as the shared data holder,
 * delegating to the one given to start or to a lazily created map.
 */
package org.lorvalix.next.xml.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.lorvalix.next.xml.converters.Converter;
import org.lorvalix.next.xml.converters.ConverterLookup;
import org.lorvalix.next.xml.io.XmlWriter;
import org.lorvalix.next.xml.mapper.Mapper;

/**
 * 写出对象树：根节点以类的别名命名，其内容和子对象交给各自的 Converter。
 */
public class TreeMarshaller implements MarshallingContext {

	protected final XmlWriter writer;
	protected final ConverterLookup converterLookup;
	protected final Mapper mapper;
	private DataHolder dataHolder;

	public TreeMarshaller(XmlWriter writer, ConverterLookup converterLookup, Mapper mapper) {
		this.writer = writer;
		this.converterLookup = converterLookup;
		this.mapper = mapper;
	}

	public void convertAnother(Object item) {
		// Uses the runtime class, so item must be non-null; a null here throws
		// NullPointerException.
		convertAnother(item, converterLookup.lookupConverterForType(item.getClass()));
	}

	public void convertAnother(Object item, Converter converter) {
		converter.marshal(item, writer, this);
	}

	public void start(Object item, DataHolder dataHolder) {
		this.dataHolder = dataHolder;
		if (item == null) {
			// A null root becomes an empty node named for the mapper's Null class ("null" with
			// AliasMapper), flagged nil="true", which TreeUnmarshaller reads back as null.
			writer.startNode(mapper.serializedClass(Mapper.Null.class));
			writer.addAttribute("nil", "true");
		} else {
			// The two-argument startNode also receives the class; what the writer does with it is
			// up to the writer.
			writer.startNode(mapper.serializedClass(item.getClass()), item.getClass());
			convertAnother(item);
		}
		// Flushing after the root ends pushes the whole document to the underlying stream;
		// CompactWriter wraps IO failures in StreamException.
		writer.endNode();
		writer.flush();
	}

	/**
	 * Creates a private map lazily if start got null or the context is used before start.
	 */
	private DataHolder holder() {
		if (dataHolder == null) {
			dataHolder = new MapDataHolder();
		}
		return dataHolder;
	}

	public void put(Object key, Object value) {
		holder().put(key, value);
	}

	public Object get(Object key) {
		return holder().get(key);
	}

	public Iterator keys() {
		return holder().keys();
	}

	/**
	 * 转换过程中共享的数据
	 */
	static class MapDataHolder implements DataHolder {
		/**
		 * A plain HashMap, so it is not synchronized and its keys iterate in no fixed order.
		 */
		private final Map map = new HashMap();

		public void put(Object key, Object value) {
			map.put(key, value);
		}

		public Object get(Object key) {
			return map.get(key);
		}

		public Iterator keys() {
			return map.keySet().iterator();
		}
	}
}
