/*
 * Creates a java Interface from the interface attribute and attaches it to the Reference or
 * Service at the top of the context, then skips to the element's end tag.
 */
package org.lorvalix.sca.assembly.xml.parser;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.lorvalix.sca.api.Interface;
import org.lorvalix.sca.api.Reference;
import org.lorvalix.sca.api.Service;
import org.lorvalix.sca.assembly.xml.api.ElementParser;
import org.lorvalix.sca.assembly.xml.api.ParsingContext;
import org.lorvalix.sca.assembly.xml.api.StAXUtil;
import org.lorvalix.sca.impl.InterfaceImpl;

public class JavaInterfaceElementParser implements ElementParser  {

	@Override
	public QName getName() {
		return Constants.JAVA_INTERFACE;
	}

	@Override
	public QName[] getAliases() {
		return Util.convertNamespace("", getName());
	}

	@Override
	public void parse(XMLStreamReader reader, ParsingContext context)
			throws XMLStreamException {
		// A missing attribute yields null, which is stored as the interface content without
		// complaint.
		String iface = reader.getAttributeValue("", "interface");
		Interface jci = new InterfaceImpl();
		jci.setInterfaceContent(iface);
		jci.setType("java");
		Object parent = context.peek();
	    // With any other parent the new Interface is dropped silently, unlike the component-level
	    // parsers, which throw.
	    if(parent!=null && parent instanceof Reference){
			Reference ref = (Reference)parent;
			ref.setInterface(jci);
		}else if(parent!=null && parent instanceof Service){
			Service ref = (Service)parent;
			ref.setInterface(jci);
		}		
	    StAXUtil.readToEndOfElement(reader);
	}
}
