/*
 * Converts a Record to and from XML as a numeric state node and a data node, whose map is handled
 * by whichever converter the context picks for it. Reading merges the decoded map into the new
 * record's own data map instead of replacing it.
 */
package org.lorvalix.next.xml.converters.inner;

import java.util.HashMap;
import java.util.Map;

import org.lorvalix.next.data.Record;
import org.lorvalix.next.xml.converters.Converter;
import org.lorvalix.next.xml.core.MarshallingContext;
import org.lorvalix.next.xml.core.UnmarshallingContext;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlWriter;

/**
 * 
 * 用于序列化{@link Record}对象
 *
 */
public class RecordConverter implements Converter
{

	public void marshal(Object source, XmlWriter writer, MarshallingContext context)
	{
		Record record = (Record) source;
		//state
		int state = record.getState();
		writer.startNode("state");
		writer.setValue(String.valueOf(state));
		writer.endNode();
		
		//data
		writer.startNode("data");
		context.convertAnother(record.getData());
		writer.endNode();
	}

	public Object unmarshal(XmlReader reader, UnmarshallingContext context)
	{
		Record record = new Record();
		while(reader.hasMoreChildren())
		{
			reader.moveDown();
			
			String nodeName = reader.getNodeName();
			if("state".equals(nodeName))
			{	
				// Integer.valueOf throws NumberFormatException for empty or non-numeric state
				// text; the result is then unboxed to int.
				int state = Integer.valueOf(reader.getValue());
				record.setState(state);
			}
			else if("data".equals(nodeName))
			{
				Object data = context.convertAnother(record, HashMap.class);
				record.getData().putAll((Map)data);
			}
			reader.moveUp();
		}
		return record;
	}

	public boolean canConvert(Class type)
	{
		return Record.class.equals(type);
	}
	
}
