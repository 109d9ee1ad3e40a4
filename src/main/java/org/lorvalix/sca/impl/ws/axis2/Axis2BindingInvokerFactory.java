/*
 * Creates a fresh Axis2BindingInvoker for every port and reports binding.ws as its name, the same
 * key the invoker uses to read the port URI.
 */
package org.lorvalix.sca.impl.ws.axis2;

import org.lorvalix.sca.api.BindingInvokerFactory;
import org.lorvalix.sca.api.Port;
import org.lorvalix.sca.invoke.Invoker;

public class Axis2BindingInvokerFactory implements BindingInvokerFactory{

	@Override
	public Invoker getInvoker(Port port) {
		Invoker iv = new Axis2BindingInvoker(port);
		return iv;
	}
	@Override
	public String getName() {
		return "binding.ws";
	}

}
