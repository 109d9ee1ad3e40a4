/*
 * Handles the composite element by pushing a fresh CompositeImpl for the duration of its children,
 * then popping it. This lets ComponentElementParser see a CompositeImpl parent. The composite
 * itself is neither stored nor returned here, and its attributes are not read, even though name is
 * listed as required.
 */
package org.lorvalix.sca.assembly.xml.parser;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.lorvalix.sca.assembly.xml.api.ContainerDescriptorParser;
import org.lorvalix.sca.assembly.xml.api.ParsingContext;
import org.lorvalix.sca.impl.CompositeImpl;

public class CompositeInstanceParser extends ContainerDescriptorParser {

	@Override
	public QName getName() {
		return Constants.COMPOSITE_INSTANCE_NAME;
	}

	public QName[] getAliases() {
		return Util.convertNamespace(Constants.NULL_NAMESPACE, getName());
	}

	public void parse(XMLStreamReader reader, ParsingContext context)
			throws XMLStreamException {
		
		//push composite
		context.push(new CompositeImpl());
		parseChildren(reader, context);
		context.pop();
	}

	public Collection<QName> getRequiredAttributes() {
		ArrayList<QName> names = new ArrayList<QName>();
		names.add(new QName("", "name"));

		return names;
	}

}
