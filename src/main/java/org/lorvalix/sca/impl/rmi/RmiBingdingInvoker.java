/*
 * Calls a remote RMI object on behalf of an outgoing reference, and on the service side passes
 * messages straight to the component's implementation. The remote stub is looked up only on the
 * first call, through one DefaultRMIHost shared by all invokers, using the calling port's
 * binding.rmi URI. Later calls reuse it whatever their port's URI.
 */
package org.lorvalix.sca.impl.rmi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;

import org.lorvalix.sca.api.Message;
import org.lorvalix.sca.api.Operation;
import org.lorvalix.sca.api.Port;
import org.lorvalix.sca.impl.JavaOperationImpl;
import org.lorvalix.sca.invoke.AbstractBindingInvoker;

public class RmiBingdingInvoker extends AbstractBindingInvoker
{
	private static RMIHost rmiHost = new DefaultRMIHost();
	
	private Remote proxy;
	
	public RmiBingdingInvoker(Port port)
	{
		super(port);
	}

	@Override
	public Message invokeReference(Message msg)
	{

		try
		{
			Port port = msg.getFrom();
			String uri = port.getUri("binding.rmi");
			if(proxy==null)
			{
				proxy = rmiHost.findService(uri);
			}
			Operation op = msg.getOperation();			
			Method method = ((JavaOperationImpl)op).getMethod();
			
			// The method is matched by name and parameter types on the stub class. A null body
			// calls it with no arguments, an array body is spread as the arguments, and anything
			// else is passed as the one argument; the result replaces the body.
			Method remoteMethod = proxy.getClass().getMethod(method.getName(), method.getParameterTypes());
			Object payload = msg.getBody();
			Object resp = null;
			if(payload==null)
			{
				resp = (Object)remoteMethod.invoke(proxy, (Object[])payload);
			}else
			{
				if(payload.getClass().isArray())
				{
					resp = (Object)remoteMethod.invoke(proxy, (Object[])payload);
				}else
				{
					resp = (Object)remoteMethod.invoke(proxy, payload);
				}
			}
			msg.setBody(resp);
		}catch(InvocationTargetException e)
		{
			throw new RuntimeException(e);
		}catch(Throwable e)
		{
			throw new RuntimeException(e);
		}
		
		return msg;

	}

	@Override
	public Message invokeService(Message msg)
	{
		return port.getComponent().getImplementation().invoke(msg);
	}

}
