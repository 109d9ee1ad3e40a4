/*
 * Drives unmarshalling. start finds the root class from the reader, and convertAnother maps the
 * requested type to a concrete one, picks a converter and lets it read the current node. Two
 * stacks record the type and parent for each nested call, so converters can call getRequiredType
 * and currentObject for the node they are reading.
 */
package org.lorvalix.next.xml.core;

import java.util.Iterator;
import java.util.LinkedList;

import org.lorvalix.next.xml.converters.Converter;
import org.lorvalix.next.xml.converters.ConverterLookup;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlReaderHelper;
import org.lorvalix.next.xml.mapper.Mapper;

/**
 * 读回对象树：根节点的类型来自 type 属性或节点名（别名）；nil="true" 的节点读为 null。
 */
public class TreeUnmarshaller implements UnmarshallingContext {

	protected final XmlReader reader;
	protected final ConverterLookup converterLookup;
	protected final Mapper mapper;
	private final Object root;
	/**
	 * The head is the type being read now; it is pushed and popped around each converter call, in
	 * step with parents.
	 */
	private final LinkedList<Class> types = new LinkedList<Class>();
	private final LinkedList<Object> parents = new LinkedList<Object>();
	private DataHolder dataHolder;

	public TreeUnmarshaller(Object root, XmlReader reader, ConverterLookup converterLookup, Mapper mapper) {
		this.root = root;
		this.reader = reader;
		this.converterLookup = converterLookup;
		this.mapper = mapper;
	}

	public Object convertAnother(Object parent, Class type) {
		return convertAnother(parent, type, null);
	}

	public Object convertAnother(Object parent, Class type, Converter converter) {
		// Checked before any type resolution, so a nil node needs no converter for its declared
		// type.
		if ("true".equals(reader.getAttribute("nil"))) {
			return null;
		}
		// Interfaces become concrete classes here, e.g. Map becomes HashMap through AliasMapper,
		// which is why CollectionConverter can instantiate getRequiredType().
		type = mapper.defaultImplementationOf(type);
		if (converter == null) {
			converter = converterLookup.lookupConverterForType(type);
		}
		types.addFirst(type);
		parents.addFirst(parent);
		try {
			return converter.unmarshal(reader, this);
		} finally {
			types.removeFirst();
			parents.removeFirst();
		}
	}

	public Object start(DataHolder dataHolder) {
		this.dataHolder = dataHolder;
		return convertAnother(root, XmlReaderHelper.readClassType(reader, mapper));
	}

	public Object currentObject() {
		// Outside any converter call, the root given at construction stands in.
		return parents.isEmpty() ? root : parents.getFirst();
	}

	public Class getRequiredType() {
		// Returns null outside a converter call.
		return types.isEmpty() ? null : types.getFirst();
	}

	private DataHolder holder() {
		if (dataHolder == null) {
			dataHolder = new TreeMarshaller.MapDataHolder();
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
}
