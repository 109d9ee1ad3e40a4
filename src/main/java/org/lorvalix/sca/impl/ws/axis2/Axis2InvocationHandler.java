/*
 * Turns a call on the published proxy into a message addressed to the wrapped service, matches the
 * Java method to an operation of the service interface, and passes the message to the service's
 * binding.ws invoker. The reply body becomes the call's result, and no from port is set.
 */
package org.lorvalix.sca.impl.ws.axis2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.lorvalix.sca.api.Message;
import org.lorvalix.sca.api.Service;
import org.lorvalix.sca.impl.InterfaceUtil;
import org.lorvalix.sca.impl.JavaOperationImpl;
import org.lorvalix.sca.impl.MessageImpl;

public class Axis2InvocationHandler implements InvocationHandler {
	private Service service = null;
	public Axis2InvocationHandler(Service service) {
		this.service = service;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Message msg = new MessageImpl();
		msg.setBody(args);
		msg.setTo(service);
		Object ret = null;
		msg.setOperation(InterfaceUtil.getMacthedOpration(service.getInterface(), new JavaOperationImpl(method)));
		ret = service.getInvoker("binding.ws").invoke(msg).getBody();

		return ret;
	}
}
