/*
 * Turns an XML request body into a CommandRequest object.
 */
package org.lorvalix.next.web.utils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.next.xml.CommandRequest;
import org.lorvalix.next.xml.XMLSerializerHelper;

/**
 * 读取 XML 请求
 */
public class XmlUtils {

	/**
	 * 从请求体读出 &lt;commandRequest&gt;
	 */
	public static CommandRequest read(HttpServletRequest req) throws IOException {
		// Reads the request input stream, and the cast throws ClassCastException if the XML
		// decodes to another type.
		return (CommandRequest) XMLSerializerHelper.fromXML(req.getInputStream());
	}
}
