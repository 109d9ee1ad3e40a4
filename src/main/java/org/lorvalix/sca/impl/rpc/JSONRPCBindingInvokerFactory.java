/*
 * Makes a fresh JSONRPCBindingInvoker for each port and names the binding binding.jsonrpc, the
 * same key the servlet checks and asks the service for.
 */
package org.lorvalix.sca.impl.rpc;

import org.lorvalix.sca.api.BindingInvokerFactory;
import org.lorvalix.sca.api.Port;
import org.lorvalix.sca.invoke.Invoker;

public class JSONRPCBindingInvokerFactory implements BindingInvokerFactory {

	@Override
	public Invoker getInvoker(Port port) {
		
		return new JSONRPCBindingInvoker(port);
	}

	@Override
	public String getName() {
		return "binding.jsonrpc";
	}

}
