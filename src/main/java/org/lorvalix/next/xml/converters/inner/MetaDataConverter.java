/*
 * Stores only a MetaData's id property, as a single idProperty child. A null id is marked by
 * nil="true" rather than empty text, so null and "" stay distinct on a round trip.
 */
package org.lorvalix.next.xml.converters.inner;

import org.lorvalix.next.data.MetaData;
import org.lorvalix.next.xml.converters.Converter;
import org.lorvalix.next.xml.core.MarshallingContext;
import org.lorvalix.next.xml.core.UnmarshallingContext;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlWriter;

/**
 * 用于序列化{@link MetaData}对象：&lt;idProperty&gt;
 */
public class MetaDataConverter implements Converter
{
	public void marshal(Object source, XmlWriter writer, MarshallingContext context)
	{
		String idProperty = ((MetaData) source).getIdProperty();
		writer.startNode("idProperty");
		if (idProperty == null)
			writer.addAttribute("nil", "true");
		else
			writer.setValue(idProperty);
		writer.endNode();
	}

	public Object unmarshal(XmlReader reader, UnmarshallingContext context)
	{
		MetaData metaData = new MetaData();
		while (reader.hasMoreChildren())
		{
			reader.moveDown();
			// Unknown children are skipped. With no idProperty child, or with nil="true", the new
			// MetaData keeps whatever id its constructor sets.
			if ("idProperty".equals(reader.getNodeName()) && !"true".equals(reader.getAttribute("nil")))
				metaData.setIdProperty(reader.getValue());
			reader.moveUp();
		}
		return metaData;
	}

	public boolean canConvert(Class type)
	{
		return MetaData.class.equals(type);
	}
}
