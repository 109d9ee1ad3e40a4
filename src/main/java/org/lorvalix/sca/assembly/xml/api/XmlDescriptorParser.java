/*
 * Declares entry points that turn an assembly descriptor into a Composite from a URL, a byte
 * stream, a character reader or a string; only the URL form declares IOException.
 */
package org.lorvalix.sca.assembly.xml.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.lorvalix.sca.api.Composite;

public interface XmlDescriptorParser {
	/**
	 * Parse.
	 * 
	 * @param scaDescriptor
	 *            the sca descriptor
	 * @return the Composite instance
	 */
	Composite parseDescriptor(URL scaDescriptor) throws IOException;

	public Composite parseDescriptor(InputStream in);
	public Composite parseDescriptor(Reader r);
	public Composite parseDescriptor(String str);	
	
}
