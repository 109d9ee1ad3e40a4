/*
 * Writes an UploadFile's name, content type, path, size and data as child nodes. Reading does not
 * rebuild the file from XML: it takes only the fileName node and looks the file up on the current
 * request. The lookup succeeds only when CommandContext holds a MultipartRequestWrapper;
 * otherwise, or when the name is blank, the result is null. canConvert also accepts subclasses of
 * UploadFile.
 */
package org.lorvalix.next.xml.converters.inner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.next.upload.MultipartRequestWrapper;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.next.web.cmd.CommandContext;
import org.lorvalix.next.xml.converters.Converter;
import org.lorvalix.next.xml.core.MarshallingContext;
import org.lorvalix.next.xml.core.UnmarshallingContext;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlWriter;

/**
 * 
 * 用于序列化{@link UploadFile}对象
 *
 */
public class UploadFileConverter implements Converter
{

	public void marshal(Object source, XmlWriter writer, MarshallingContext context)
	{
		UploadFile field = (UploadFile) source;
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("fileName", field.getFileName());
		fields.put("contentType", field.getContentType());
		fields.put("filePath", field.getFilePath());
		// The size is turned into a String, while fileData stays an object and goes through the
		// context's converter for its type.
		fields.put("fileSize", String.valueOf(field.getFileSize()));
		try {
			// If reading the data throws, the entry is left out of the map, so no fileData node is
			// written at all.
			fields.put("fileData", field.getFileData());
		} catch (Exception e) {
		}
		writeField(context, writer, fields);

	}

	public Object unmarshal(XmlReader reader, UnmarshallingContext context)
	{
		String fileName = null;
		while (reader.hasMoreChildren())
		{
			reader.moveDown();

			String nodeName = reader.getNodeName();
			if ("fileName".equals(nodeName))
			{
				fileName = reader.getValue();
				reader.moveUp();
				// The loop stops at the first fileName node, and moveUp runs before the break so
				// the reader is back at the file node.
				break;
			}
			reader.moveUp();
		}
		if(fileName == null || "".equals(fileName.trim()))
		{
			return null;
		}
		HttpServletRequest request = CommandContext.getRequest();
		if(request instanceof MultipartRequestWrapper)
		{
			MultipartRequestWrapper multipartRequest = (MultipartRequestWrapper) request;
			return multipartRequest.getUploadFile(fileName);
		}
		return null;
	}

	public boolean canConvert(Class type)
	{
		return UploadFile.class.isAssignableFrom(type);
	}

	/**
	 * 向Writer写入数据
	 */
	@SuppressWarnings("unchecked")
	private void writeField(MarshallingContext context, XmlWriter writer, Map<String, Object> map)
	{

		for (Iterator it = map.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry me = (Map.Entry) it.next();
			String name = (String) me.getKey();
			Object value = me.getValue();
			writer.startNode(name);
			if (value == null)
			{
				writer.addAttribute("nil", "true");
			}
			else
			{
				context.convertAnother(value);
			}
			writer.endNode();
		}
	}
}
