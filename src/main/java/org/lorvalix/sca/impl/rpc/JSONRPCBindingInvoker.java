/*
 * Service-side invoker for the JSON-RPC binding: invokeService hands the message directly to the
 * owning component's implementation and returns its reply.
 */
package org.lorvalix.sca.impl.rpc;

import org.lorvalix.sca.api.Message;
import org.lorvalix.sca.api.Port;
import org.lorvalix.sca.invoke.AbstractBindingInvoker;

public class JSONRPCBindingInvoker extends AbstractBindingInvoker
{

	public JSONRPCBindingInvoker(Port port)
	{
		super(port);
	}

	@Override
	public Message invokeReference(Message msg)
	{
		return null;
	}

	@Override
	public Message invokeService(Message msg)
	{
		return port.getComponent().getImplementation().invoke(msg);
	}


}
