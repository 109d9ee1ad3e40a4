/*
 * Adds a Property built from the name, value and type attributes to the Component at the top of
 * the context, then skips to the element's end tag. Any other parent throws.
 */
package org.lorvalix.sca.assembly.xml.parser;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.lorvalix.next.sca.Messages;
import org.lorvalix.sca.api.Component;
import org.lorvalix.sca.api.Property;
import org.lorvalix.sca.assembly.xml.api.ElementParser;
import org.lorvalix.sca.assembly.xml.api.ParsingContext;
import org.lorvalix.sca.assembly.xml.api.StAXUtil;
import org.lorvalix.sca.impl.PropertyImpl;

public class PropertyElementParser implements ElementParser {

	public QName getName() {
		return Constants.PROPERTY_NAME;
	}

	public QName[] getAliases() {
		return Util.convertNamespace(Constants.NULL_NAMESPACE, getName());
	}

	public void parse(XMLStreamReader reader, ParsingContext context)
			throws XMLStreamException {
		Object component = context.peek();
		if(component!=null && component instanceof Component){
			Component com = (Component)component;
			Property property = new PropertyImpl();
			// Absent attributes come back null and are stored as they are; none is required or
			// checked here.
			String name = reader.getAttributeValue("", "name");
			String value = reader.getAttributeValue("", "value");
			String type = reader.getAttributeValue("", "type");
			property.setName(name);
			property.setValue(value);
			property.setType(type);
			com.getProperties().add(property);
			// Child content, if any, is skipped rather than parsed, so the value can come only
			// from the attribute.
			StAXUtil.readToEndOfElement(reader);
		}else{
			throw new XMLStreamException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.023", "Parent does not accept component"), reader.getLocation());
		}
	}
}
