/*
 * Handles binding.rmi elements, recording "binding.rmi" as the binding type on the enclosing
 * reference or service.
 */
package org.lorvalix.sca.assembly.xml.parser;

import javax.xml.namespace.QName;

public class BindingRmiElementParser extends BindingElementParser  {

	public String getBindingType(){
		return "binding.rmi";
	}
	
	@Override
	public QName getName() {
		return Constants.BINDINGRMI;
	}

}
