/*
 * Handles binding.sca elements but records "binding.java" as the type, exactly as its parent class
 * already does.
 */
package org.lorvalix.sca.assembly.xml.parser;

import javax.xml.namespace.QName;

public class BindingScaElementParser extends BindingElementParser  {

	public String getBindingType(){
		return "binding.java";
	}
	
	@Override
	public QName getName() {
		return Constants.BINDINGSCA;
	}

}
