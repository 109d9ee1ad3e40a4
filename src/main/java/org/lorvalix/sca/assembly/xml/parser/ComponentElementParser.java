/*
 * Builds a Component from a component element, reading its name and isStrict attributes. It pushes
 * the component so that child element parsers peeking the context find it, then pops it and
 * registers it with ScaComponentFactory. The parent must be a CompositeImpl, and that is checked
 * only after the children are parsed. The remaining methods describe permitted parents, attributes
 * and children; parse does not call them.
 */
package org.lorvalix.sca.assembly.xml.parser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.lorvalix.next.sca.Messages;
import org.lorvalix.sca.ScaComponentFactory;
import org.lorvalix.sca.api.Component;
import org.lorvalix.sca.assembly.xml.api.ContainerDescriptorParser;
import org.lorvalix.sca.assembly.xml.api.ParsingContext;
import org.lorvalix.sca.impl.ComponentImpl;
import org.lorvalix.sca.impl.CompositeImpl;

public class ComponentElementParser extends ContainerDescriptorParser {

	@Override
	public QName getName() {
		return Constants.COMPONENT_NAME;
	}

	public QName[] getAliases() {
		return Util.convertNamespace(Constants.NULL_NAMESPACE, getName());
	}

	public void parse(XMLStreamReader reader, ParsingContext context)
			throws XMLStreamException {
		// Read before pushing, so this is the enclosing object, normally the CompositeImpl pushed
		// by CompositeInstanceParser.
		Object parent = context.peek();
		Component component = new ComponentImpl();
		String nstr = reader.getAttributeValue("", "name");
		component.setName(nstr);
		
		String isStrict = reader.getAttributeValue("", "isStrict");
		component.setIsStrict(isStrict);
		//push component 
		context.push(component);
		parseChildren(reader, context);
		context.pop();
		//add component
		if(parent != null && parent instanceof CompositeImpl){
			ScaComponentFactory.addComponent(component);
		}else{
			throw new XMLStreamException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.023", "Parent does not accept component"), reader.getLocation());
		}
	}

	public boolean isValidParent(QName parent) {
		return Constants.COMPOSITE_INSTANCE_NAME.equals(parent);
	}

	public boolean isValidAttribute(QName attribute, String value) {
		return true;
	}

	/**
	 * Only name is listed as required. Parse does not enforce it, so a missing name is stored as
	 * null.
	 */
	public Collection<QName> getRequiredAttributes() {
		ArrayList<QName> names = new ArrayList<QName>();
		names.add(new QName("", "name"));

		return names;
	}

	public Collection<QName> getOptionalAttributes() {
		return Collections.emptySet();
	}

	public Collection<QName> getRequiredChildren() {
		return Collections.emptySet();
	}

	public Collection<QName> getOptionalChildren() {
		return Collections.emptySet();
	}

	public Collection<Object> getSuggestedValues(QName qName) {
		return Collections.emptySet();
	}

	public Collection<String> getSuggestedValues() {
		return Collections.emptySet();
	}

}
