/*
 * Writes a CommandResponse as XML and reads it back. The output has a success flag that is always
 * written, optional returns and dataset nodes handed to the converters for ParameterSet and
 * DataSet, and an optional error node. Reading matches children by name, so their order does not
 * matter and unknown children are skipped. Error details travel as two strings, so a Throwable
 * result comes back only as its stack trace text inside the rebuilt ErrorResponse.
 */
package org.lorvalix.next.xml.converters.inner;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.ErrorResponse;
import org.lorvalix.next.xml.CommandResponse;
import org.lorvalix.next.xml.converters.Converter;
import org.lorvalix.next.xml.core.MarshallingContext;
import org.lorvalix.next.xml.core.UnmarshallingContext;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlWriter;

/**
 * 
 * 用于序列化{@link CommandResponse}对象
 *
 */
public class CommandResponseConverter implements Converter
{

	public void marshal(Object source, XmlWriter writer, MarshallingContext context)
	{
		CommandResponse response = (CommandResponse) source;
		boolean success = response.isSuccess();
		writer.startNode("success");
		writer.setValue(String.valueOf(success));
		writer.endNode();
		
		ParameterSet returns = response.getReturns();
		// Unlike returns, the dataset below is written even when empty; only null leaves it out.
		if(returns != null && !returns.isEmpty())
		{
			writer.startNode("returns");
			context.convertAnother(returns);
			writer.endNode();
		}
		DataSet outputs = response.getDataset();
		if(outputs != null)
		{
			writer.startNode("dataset");
			context.convertAnother(outputs);
			writer.endNode();
		}
		

		ErrorResponse errorResponse = response.getError();
		if(errorResponse != null)
		{
			writer.startNode("error");
			writer.startNode("errorCode");
			writer.setValue(errorResponse.getErrorCode());
			writer.endNode();

			writer.startNode("errorMessage");
			Object obj = errorResponse.getResult();
			// A null result becomes an empty string, so errorMessage is always written and
			// toString never runs on null.
			if (obj == null) {
				obj = "";
			}
			if (obj instanceof Throwable) {
				writer.setValue(getTrace((Throwable) obj));
			} else {
				writer.setValue(obj.toString());
			}
			writer.endNode();
			// These two endNode calls close errorMessage and then the enclosing error node.
			writer.endNode();
		}
	}

	public Object unmarshal(XmlReader reader, UnmarshallingContext context)
	{
		CommandResponse response = new CommandResponse();
		while(reader.hasMoreChildren())
		{
			reader.moveDown();
			String nodeName = reader.getNodeName();
			if("success".equals(nodeName))
			{
				// Boolean.valueOf gives false for any text other than a case-insensitive true,
				// including an empty value.
				boolean success = Boolean.valueOf(reader.getValue());
				response.setSuccess(success);
			}
			else if("returns".equals(nodeName))
			{
				ParameterSet returns = (ParameterSet) context.convertAnother(response, ParameterSet.class);
				response.setReturns(returns);
			}
			else if("dataset".equals(nodeName))
			{
				DataSet outputs = (DataSet) context.convertAnother(response, DataSet.class);
				response.setDataset(outputs);
			}
			else if("error".equals(nodeName))
			{
				// Both strings start empty, so an error node missing either child still builds an
				// ErrorResponse with an empty code or message.
				String errorCode = "";
				String errorMessage = "";
				while(reader.hasMoreChildren())
				{
					reader.moveDown();
					String nodeName2 = reader.getNodeName();
					if("errorCode".equals(nodeName2))
					{
						errorCode = reader.getValue();
					}
					else if("errorMessage".equals(nodeName2))
					{
						errorMessage = reader.getValue();
					}
					
					// Each inner moveDown is paired with a moveUp, so the outer moveUp below
					// returns from the error node itself.
					reader.moveUp();
				}
				ErrorResponse error = new ErrorResponse(errorCode, errorMessage);
				response.setError(error);
			}
			
			reader.moveUp();
		}
		return response;
	}

	public boolean canConvert(Class type)
	{
		return CommandResponse.class.equals(type);
	}

	/**
	 * 获取异常堆栈信息
	 */
	private String getTrace(Throwable e) {
		// Prints the stack trace into an in-memory buffer and returns it as one string.
		CharArrayWriter charArrayWriter = new CharArrayWriter();
		PrintWriter writer = new PrintWriter(charArrayWriter);
		e.printStackTrace(writer);
		return charArrayWriter.toString();
	}
}
