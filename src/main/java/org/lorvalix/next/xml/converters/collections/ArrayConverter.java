/*
 * Writes an array element by element through the inherited item helpers. On reading, it collects
 * the children into a list first, because their count is unknown until the node ends, then copies
 * them into a new array.
 */
package org.lorvalix.next.xml.converters.collections;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.lorvalix.next.xml.core.MarshallingContext;
import org.lorvalix.next.xml.core.UnmarshallingContext;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlWriter;
import org.lorvalix.next.xml.mapper.Mapper;

/**
 * Arrays: one &lt;item&gt; per element, read back as the array's component type.
 */
public class ArrayConverter extends AbstractCollectionConverter {

	public ArrayConverter(Mapper mapper) {
		super(mapper);
	}

	public boolean canConvert(Class type) {
		return type.isArray();
	}

	public void marshal(Object obj, XmlWriter writer, MarshallingContext context) {
		int length = Array.getLength(obj);
		for (int i = 0; i < length; i++) {
			writeArrayItem(Array.get(obj, i), context, writer);
		}
	}

	public Object unmarshal(XmlReader reader, UnmarshallingContext context) {
		List items = new ArrayList();
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			// Each child is read while the reader stands on it, so moveDown and moveUp must stay
			// paired around the read.
			items.add(readArrayItem(reader, context, items));
			reader.moveUp();
		}
		// The element type comes from the required type the context resolved for this node, and an
		// empty node gives a zero-length array. Array.set unboxes for primitive arrays, so a null
		// item there throws IllegalArgumentException.
		Object array = Array.newInstance(context.getRequiredType().getComponentType(), items.size());
		for (int i = 0; i < items.size(); i++) {
			Array.set(array, i, items.get(i));
		}
		return array;
	}
}
