/*
 * Turns a CommandRequest into XML and back, using two optional child nodes, params and context,
 * each holding a ParameterSet written through the marshalling context. Writing skips any set that
 * is null or empty. Reading merges each set it finds into the new request's own sets, so a missing
 * node leaves that set as the new request had it.
 */
package org.lorvalix.next.xml.converters.inner;

import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.xml.CommandRequest;
import org.lorvalix.next.xml.converters.Converter;
import org.lorvalix.next.xml.core.MarshallingContext;
import org.lorvalix.next.xml.core.UnmarshallingContext;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlWriter;

/**
 * 
 * 用于序列化{@link CommandRequest}对象
 *
 */
public class CommandRequestConverter implements Converter
{

	public void marshal(Object source, XmlWriter writer, MarshallingContext context)
	{
		CommandRequest request = (CommandRequest) source;
		ParameterSet params = request.getParams();
		if(params != null && !params.isEmpty())
		{
			writer.startNode("params");
			context.convertAnother(params);
			writer.endNode();
		}
		ParameterSet cxt = request.getContext();
		if(cxt != null && !cxt.isEmpty())
		{
			writer.startNode("context");
			context.convertAnother(cxt);
			writer.endNode();
		}
	}

	public Object unmarshal(XmlReader reader, UnmarshallingContext context)
	{
		CommandRequest request = new CommandRequest();
		while(reader.hasMoreChildren())
		{
			reader.moveDown();
			String nodeName = reader.getNodeName();
			if("params".equals(nodeName))
			{
				// The decoded set is merged with putAll rather than assigned, so the request keeps
				// its own ParameterSet object; the context branch below does the same.
				Object obj = context.convertAnother(request, ParameterSet.class);
				request.getParams().putAll((ParameterSet)obj);
			}
			else if("context".equals(nodeName))
			{
				Object obj = context.convertAnother(request, ParameterSet.class);
				request.getContext().putAll((ParameterSet)obj);
			}
			
			reader.moveUp();
		}
		return request;
	}

	public boolean canConvert(Class type)
	{
		return CommandRequest.class.equals(type);
	}

}
