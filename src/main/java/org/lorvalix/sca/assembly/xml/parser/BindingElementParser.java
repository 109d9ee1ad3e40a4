/*
 * Records a binding element on the Reference or Service at the top of the context. It stores the
 * binding type from getBindingType and the uri attribute keyed by that type. Subclasses change
 * only the type string and the element name.
 */
package org.lorvalix.sca.assembly.xml.parser;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.lorvalix.sca.api.Reference;
import org.lorvalix.sca.api.Service;
import org.lorvalix.sca.assembly.xml.api.ElementParser;
import org.lorvalix.sca.assembly.xml.api.ParsingContext;
import org.lorvalix.sca.assembly.xml.api.StAXUtil;
import org.lorvalix.sca.impl.ws.axis2.Axis2BindingListener;

public class BindingElementParser implements ElementParser  {

	/**
	 * Subclasses override this; parse stores the returned string both as the binding type and as
	 * the key for the uri.
	 */
	public String getBindingType(){
		return "binding.java";
	}
	
	@Override
	public QName getName() {
		return Constants.BINDINGSCA;
	}

	/**
	 * Same local name in the empty namespace, so unprefixed binding elements also match.
	 */
	@Override
	public QName[] getAliases() {
		return Util.convertNamespace("", getName());
	}

	@Override
	public void parse(XMLStreamReader reader, ParsingContext context)
			throws XMLStreamException {
		String uri = reader.getAttributeValue("", "uri");

		Object parent = context.peek();
		String bindingType = getBindingType();
		// Any other parent, including null, gets nothing recorded, but the element is still
		// consumed below.
		if(parent!=null && parent instanceof Reference){
			Reference ref = (Reference)parent;
			ref.setBindingType(bindingType);
			ref.setUri(bindingType, uri);
		}else if(parent!=null && parent instanceof Service){
			Service ser = (Service)parent;
			ser.setBindingType(bindingType);
			ser.setUri(bindingType, uri);
			if(bindingType == "binding.ws") {
				new Axis2BindingListener(ser).start();
			}
		}
		// Skips any child content so the reader ends on this element's end tag, which the
		// enclosing parseChildren relies on.
		StAXUtil.readToEndOfElement(reader);
	}
}
