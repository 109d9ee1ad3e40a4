/*
 * Writes a DataSet as XML in a fixed order: id, total, metaData, records, fields, params and
 * customDatas. Each part other than id and total is passed through the context to the matching
 * converter. Reading matches children by name, so input order is not needed. It sets id, total and
 * metaData directly and merges records, fields, params and custom data into the new DataSet's own
 * collections. A null id is marked with nil="true" rather than an empty value, so it can be told
 * apart from an empty string.
 */
package org.lorvalix.next.xml.converters.inner;

import java.util.HashMap;
import java.util.Map;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.FieldSet;
import org.lorvalix.next.data.MetaData;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.RecordSet;
import org.lorvalix.next.xml.converters.Converter;
import org.lorvalix.next.xml.core.MarshallingContext;
import org.lorvalix.next.xml.core.UnmarshallingContext;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlWriter;

/**
 * 
 * 用于序列化{@link DataSet}对象
 *
 */
public class DataSetConverter implements Converter
{

	public void marshal(Object source, XmlWriter writer, MarshallingContext context)
	{
		DataSet dataSet = (DataSet) source;
		// id
		writer.startNode("id");
		String id = dataSet.getId();
		if (id != null)
			writer.setValue(id);
		else
			writer.addAttribute("nil", "true");
		writer.endNode();
		// total
		writer.startNode("total");
		// "total" holds the total count, which reading gives back to setTotalCount.
		writer.setValue(String.valueOf(dataSet.getTotalCount()));
		writer.endNode();
		// metaData
		writer.startNode("metaData");
		context.convertAnother(dataSet.getMetaData());
		writer.endNode();
		// records
		RecordSet recordSet = dataSet.getRecordSet();
		writer.startNode("records");
		// Each record gets its own record wrapper node, and the records node is written even when
		// the set is empty.
		for (int i = 0; i < recordSet.size(); i++)
		{
			writer.startNode("record");
			context.convertAnother(recordSet.get(i));
			writer.endNode();
		}
		writer.endNode();
		// fields
		FieldSet fieldSet = dataSet.getFieldSet();
		writer.startNode("fields");
		for (int i = 0; i < fieldSet.size(); i++)
		{
			writer.startNode("field");
			context.convertAnother(fieldSet.get(i));
			writer.endNode();
		}
		writer.endNode();
		// params
		ParameterSet parameterSet = dataSet.getParameterSet();
		writer.startNode("params");
		// Unlike in CommandRequest, params and customDatas are written even when empty.
		context.convertAnother(parameterSet);
		writer.endNode();
		// customDatas
		Map customDatas = dataSet.getCustomDatas();
		writer.startNode("customDatas");
		context.convertAnother(customDatas);
		writer.endNode();
	}

	public Object unmarshal(XmlReader reader, UnmarshallingContext context)
	{
		DataSet dataSet = new DataSet();
		while (reader.hasMoreChildren())
		{
			reader.moveDown();

			String nodeName = reader.getNodeName();
			String nil = reader.getAttribute("nil");
			if ("id".equals(nodeName))
			{
				// The nil attribute is read for every child but only matters for id here.
				if("true".equals(nil))
				{
					dataSet.setId(null);
				}
				else
				{
					dataSet.setId(reader.getValue());
				}
			}
			else if ("total".equals(nodeName))
			{
				// Integer.valueOf throws NumberFormatException if the total text is empty or not a
				// whole number.
				dataSet.setTotalCount(Integer.valueOf(reader.getValue()));
			}
			else if ("metaData".equals(nodeName))
			{
				MetaData metaData = (MetaData) context.convertAnother(dataSet, MetaData.class);
				dataSet.setMetaData(metaData);
			}
			else if ("records".equals(nodeName))
			{
				Object recordSet = context.convertAnother(dataSet, RecordSet.class);
				// Records are appended to the DataSet's own RecordSet rather than replacing it;
				// fields, params and custom data below are merged the same way.
				dataSet.getRecordSet().addAll((RecordSet) recordSet);
			}
			else if ("fields".equals(nodeName))
			{
				Object fieldSet = context.convertAnother(dataSet, FieldSet.class);
				dataSet.getFieldSet().addAll((FieldSet) fieldSet);
			}
			else if ("params".equals(nodeName))
			{
				Object parameterSet = context.convertAnother(dataSet, ParameterSet.class);
				dataSet.getParameterSet().putAll((ParameterSet) parameterSet);
			}
			else if ("customDatas".equals(nodeName))
			{
				Object customData = context.convertAnother(dataSet, HashMap.class);
				dataSet.getCustomDatas().putAll((HashMap) customData);
			}
			reader.moveUp();
		}
		return dataSet;
	}

	public boolean canConvert(Class type)
	{
		return DataSet.class.equals(type);
	}

}
