/*
 * Builds a Reference from a reference element, attaches it to the enclosing Component, then pushes
 * it while nested bindings and interfaces are parsed. A space-separated target list becomes a
 * ReferenceSet with one binding.java child per target. A single target becomes a ReferenceImpl
 * with that uri.
 */
package org.lorvalix.sca.assembly.xml.parser;

import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.lorvalix.next.sca.Messages;
import org.lorvalix.sca.api.Component;
import org.lorvalix.sca.api.Reference;
import org.lorvalix.sca.assembly.xml.api.ContainerDescriptorParser;
import org.lorvalix.sca.assembly.xml.api.ParsingContext;
import org.lorvalix.sca.impl.Cardinality;
import org.lorvalix.sca.impl.ReferenceImpl;
import org.lorvalix.sca.impl.ReferenceSet;

public class ReferenceElementParser extends ContainerDescriptorParser {

	@Override
	public QName getName() {
		return Constants.REFERENCE_NAME;
	}

	public QName[] getAliases() {
		return Util.convertNamespace(Constants.NULL_NAMESPACE, getName());
	}

	public void parse(XMLStreamReader reader, ParsingContext context)
			throws XMLStreamException {
		Object parent = context.peek();

		String nstr = reader.getAttributeValue("", "name");
		String target = reader.getAttributeValue("", "target");
		String mstr = reader.getAttributeValue("", "multiplicity");
		Cardinality cdt = null;
		// Cardinality.parse runs only for a non-blank multiplicity. Otherwise cdt stays null,
		// unless several targets force ONE_TO_MANY below.
		if (mstr != null && !mstr.trim().equals("")) {
			cdt = Cardinality.parse(mstr);
		}
		Reference rf;
		if (target != null) {
			// Splits on single spaces: "a b" gives two targets, while "a  b" gives three, the
			// middle one empty.
			String[] targets = target.split(" ");
			if (targets.length > 1) {// multiplicity
				rf = new ReferenceSet();
				// An explicit multiplicity wins; only an unset one defaults for a set.
				if (cdt == null) {
					cdt = Cardinality.ONE_TO_MANY;
				}
				Reference temp = null;
				List<Reference> refs = ((ReferenceSet) rf).getReferences();
				for (int i = 0; i < targets.length; i++) {
					temp = new ReferenceImpl();
					temp.setBindingType("binding.java");
					temp.setUri("binding.java", targets[i]);
					refs.add(temp);
				}
			} else {
				rf = new ReferenceImpl();
				rf.setUri("binding.java", target);
			}
			rf.setBindingType("binding.java");
		} else {
			rf = new ReferenceImpl();
		}
		rf.setName(nstr);
		rf.setCardinality(cdt);
		
		if (parent == null) {
			throw new XMLStreamException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.027", "no parent"));
		}
		
		// The reference is listed on the component before its children are parsed, so later
		// binding elements modify the object already listed.
		if (parent instanceof Component) {
			((Component) parent).getReferences().add(rf);
			rf.setComponent((Component)parent);
		} else {
			throw new XMLStreamException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.028", "Parent {0} does not accept reference", new Object[]{parent.getClass().getName()}), reader.getLocation());
		}
		
		context.push(rf);
		parseChildren(reader, context);
		context.pop();
	}

}
