/*
 * Creates a Service named by the name attribute, adds it to the Component at the top of the
 * context and links it back. It then pushes the service so nested binding and interface elements
 * attach to it.
 */
package org.lorvalix.sca.assembly.xml.parser;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.lorvalix.next.sca.Messages;
import org.lorvalix.sca.api.Component;
import org.lorvalix.sca.api.Service;
import org.lorvalix.sca.assembly.xml.api.ContainerDescriptorParser;
import org.lorvalix.sca.assembly.xml.api.ParsingContext;
import org.lorvalix.sca.impl.ServiceImpl;

public class ServiceElementParser extends ContainerDescriptorParser {

	@Override
	public QName getName() {
		return Constants.SERVICE_NAME;
	}

	public QName[] getAliases() {
		return Util.convertNamespace(Constants.NULL_NAMESPACE, getName());
	}

	public void parse(XMLStreamReader reader, ParsingContext context)
			throws XMLStreamException {
		Object parent = context.peek();	
		// A null or non-Component parent throws before any attribute is read.
		if(parent!=null && parent instanceof Component){
			Service svc = new ServiceImpl();
			String nstr = reader.getAttributeValue("", "name");
			svc.setName(nstr);
			((Component)parent).getServices().add(svc);
			svc.setComponent((Component)parent);
			
			context.push(svc);
			parseChildren(reader, context);
			// The pop must follow parseChildren so the component is back on top for its next child
			// element.
			context.pop();
			
		}else{
			throw new XMLStreamException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.023", "Parent does not accept component"), reader.getLocation());
		}
	}

}
