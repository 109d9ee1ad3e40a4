/*
 * Creates a new RmiBingdingInvoker for each port, under the binding name binding.rmi that the
 * invoker uses to read a port's URI.
 */
package org.lorvalix.sca.impl.rmi;

import org.lorvalix.sca.api.BindingInvokerFactory;
import org.lorvalix.sca.api.Port;
import org.lorvalix.sca.invoke.Invoker;

public class RmiBingdingInvokerFactory implements BindingInvokerFactory {

	@Override
	public Invoker getInvoker(Port port) {
		
		return new RmiBingdingInvoker(port);
	}

	@Override
	public String getName() {
		return "binding.rmi";
	}

}
