/*
 * Sets the implementation of the Component at the top of the context from the impl attribute,
 * marks its type as impl.java, then skips to the element's end tag. It throws when the parent is
 * not a Component or when impl is missing or blank.
 */
package org.lorvalix.sca.assembly.xml.parser;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.lorvalix.next.sca.Messages;
import org.lorvalix.sca.api.Component;
import org.lorvalix.sca.assembly.xml.api.ElementParser;
import org.lorvalix.sca.assembly.xml.api.ParsingContext;
import org.lorvalix.sca.assembly.xml.api.StAXUtil;

public class ImplementationJavaSCAElementParser implements ElementParser {

	public QName getName() {
		return Constants.JAVA_SCA_NAME;
	}

	public QName[] getAliases() {
		return Util.convertNamespace(Constants.NULL_NAMESPACE, getName());
	}

	public void parse(XMLStreamReader reader, ParsingContext context)
			throws XMLStreamException {
		Object component = context.peek();
		
		if(component!=null && component instanceof Component){
			Component com = (Component)component;
	        String impl = reader.getAttributeValue("", "impl");
	        // Whitespace-only counts as missing, so impl="  " throws, while a non-blank value is
	        // stored untrimmed.
	        if (impl != null && impl.trim().length() != 0) {
	        	com.setImplDesc(impl);
	        	//default implementation is java embedded
	        	com.setImplType("impl.java");
	        } else {
	            throw new XMLStreamException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.025", "Missing impl class"), reader.getLocation());
	        }			
			// Reached only on success; an exception leaves the reader inside the element.
			StAXUtil.readToEndOfElement(reader);
		}else{
			throw new XMLStreamException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.023", "Parent does not accept component"), reader.getLocation());
		}
	}
}
