/*
 * Walks the children of a container element until the container's own end tag. Each child start
 * tag goes to the parser the context finds for its name, and children with no parser are skipped
 * whole.
 */
package org.lorvalix.sca.assembly.xml.api;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public abstract class ContainerDescriptorParser implements
		ContainerElementParser {

	public void parseChildren(XMLStreamReader reader, ParsingContext context)
			throws XMLStreamException {
		// Stays 0 because each child is consumed by its parser or skipped up to its own end tag.
		// The first END_ELEMENT read here therefore closes the container, and the method returns
		// with the reader on it.
		int nested = 0;
		while (true) {
			int elt = reader.next();
			switch (elt) {
			case XMLStreamConstants.START_ELEMENT:
			QName qName = reader.getName();
			ElementParser parser = context.findElementParser(qName);
			if (parser != null) {
				parser.parse(reader, context);
			} else {
				// ignore and read ahead skipping over ignored namespaces
				StAXUtil.readToEndOfElement(reader);
			}
			break;
			case XMLStreamConstants.END_ELEMENT:
			nested--;
			if (nested == -1) {
				return;// leave only when it is end event
			}
			break;
			}

		}
	}

	public QName[] getAliases() {
		return NO_ALIASES;
	}

}
