/*
 * Writes each map entry as an entry node with key and value children, and reads them back pairwise
 * into a new map of the required type.
 */
package org.lorvalix.next.xml.converters.collections;

import java.util.Iterator;
import java.util.Map;

import org.lorvalix.next.xml.core.MarshallingContext;
import org.lorvalix.next.xml.core.UnmarshallingContext;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlWriter;
import org.lorvalix.next.xml.mapper.Mapper;

/**
 * Map (and ParameterSet): one &lt;entry&gt; per entry, holding &lt;key&gt; and &lt;value&gt;.
 */
public class MapConverter extends AbstractCollectionConverter {

	public MapConverter(Mapper mapper) {
		super(mapper);
	}

	public boolean canConvert(Class type) {
		return Map.class.isAssignableFrom(type);
	}

	public void marshal(Object obj, XmlWriter writer, MarshallingContext context) {
		for (Iterator i = ((Map) obj).entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			writer.startNode("entry");
			writeKeyItem(entry.getKey(), context, writer);
			writeValueItem(entry.getValue(), context, writer);
			writer.endNode();
		}
	}

	public Object unmarshal(XmlReader reader, UnmarshallingContext context) {
		Map map = (Map) createCollection(context.getRequiredType());
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			// These are reset for each entry, so a missing key or value child leaves null; an
			// entry holding only a key puts that key with a null value.
			Object key = null;
			Object value = null;
			while (reader.hasMoreChildren()) {
				reader.moveDown();
				// Children with other names are skipped, and if key appears twice the later one
				// wins.
				if ("key".equals(reader.getNodeName())) {
					key = readItem(reader, context, map);
				} else if ("value".equals(reader.getNodeName())) {
					value = readItem(reader, context, map);
				}
				reader.moveUp();
			}
			// Duplicate keys across entries overwrite earlier ones, as Map.put does; a null key
			// throws for map classes that reject nulls.
			map.put(key, value);
			reader.moveUp();
		}
		return map;
	}
}
