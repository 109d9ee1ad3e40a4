/*
 * Writes any Collection as one child per element and reads it back into a fresh instance of the
 * required type, adding the children in document order.
 */
package org.lorvalix.next.xml.converters.collections;

import java.util.Collection;

import org.lorvalix.next.xml.core.MarshallingContext;
import org.lorvalix.next.xml.core.UnmarshallingContext;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlWriter;
import org.lorvalix.next.xml.mapper.Mapper;

/**
 * Lists and sets (RecordSet, FieldSet...): one &lt;item&gt; per element.
 */
public class CollectionConverter extends AbstractCollectionConverter {

	public CollectionConverter(Mapper mapper) {
		super(mapper);
	}

	public boolean canConvert(Class type) {
		// Accepts every Collection subtype, so it also claims types that another converter could
		// handle, unless that converter comes earlier in the lookup order.
		return Collection.class.isAssignableFrom(type);
	}

	public void marshal(Object obj, XmlWriter writer, MarshallingContext context) {
		for (Object item : (Collection) obj) {
			writeItem(item, context, writer);
		}
	}

	public Object unmarshal(XmlReader reader, UnmarshallingContext context) {
		// createCollection builds the concrete class the context resolved, and the new collection
		// is passed as the parent to each item read.
		Collection collection = (Collection) createCollection(context.getRequiredType());
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			collection.add(readItem(reader, context, collection));
			reader.moveUp();
		}
		return collection;
	}
}
