/*
 * Handles binding.jsonrpc elements, recording "binding.jsonrpc" as the binding type on the
 * enclosing reference or service.
 */
package org.lorvalix.sca.assembly.xml.parser;

import javax.xml.namespace.QName;

public class BindingJsonrpcElementParser extends BindingElementParser  {

	public String getBindingType(){
		return "binding.jsonrpc";
	}
	
	@Override
	public QName getName() {
		return Constants.BINDINGJSONRPC;
	}

}
