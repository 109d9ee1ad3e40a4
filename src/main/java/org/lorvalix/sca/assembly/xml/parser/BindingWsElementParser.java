/*
 * Handles binding.ws elements; for a service, this type also makes the parent class start an
 * Axis2BindingListener.
 */
package org.lorvalix.sca.assembly.xml.parser;

import javax.xml.namespace.QName;

public class BindingWsElementParser extends BindingElementParser  {

	public String getBindingType(){
		return "binding.ws";
	}
	
	@Override
	public QName getName() {
		return Constants.BINDINGWS;
	}

}
