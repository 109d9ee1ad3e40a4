/*
 * Consumes a description element and discards its text. getElementText reads up to the end tag and
 * fails on a child element, leaving the reader on the end tag that parseChildren expects.
 */
package org.lorvalix.sca.assembly.xml.parser;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.lorvalix.sca.assembly.xml.api.ElementParser;
import org.lorvalix.sca.assembly.xml.api.ParsingContext;

public class DescriptionElementParser implements ElementParser {

	public QName getName() {
		return Constants.DESCRIPTION_NAME;
	}

	public QName[] getAliases() {
		return Util.convertNamespace(Constants.NULL_NAMESPACE, getName());
	}
	public void parse(XMLStreamReader reader, ParsingContext context)
			throws XMLStreamException {
		reader.getElementText();
	}

}
