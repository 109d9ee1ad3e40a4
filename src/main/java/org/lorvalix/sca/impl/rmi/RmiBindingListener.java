/*
 * Publishes a service over RMI. start builds a dynamic proxy for the service interface that turns
 * each call into a message sent through the service's binding.rmi invoker, exports it and
 * registers the stub under the binding.rmi URI. stop reverses both steps and needs the proxy start
 * created. One static RMI host is shared by all listeners.
 */
package org.lorvalix.sca.impl.rmi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;

import org.lorvalix.sca.api.BindingListener;
import org.lorvalix.sca.api.Message;
import org.lorvalix.sca.api.Service;
import org.lorvalix.sca.impl.InterfaceUtil;
import org.lorvalix.sca.impl.JavaOperationImpl;
import org.lorvalix.sca.impl.MessageImpl;

/**
 * 把服务发布为 RMI 对象：代理实现服务接口（须继承 Remote），调用经服务的 "binding.rmi" 调用器执行，
 * 注册到服务 uri 所指的 RMI 注册表。
 */
public class RmiBindingListener implements BindingListener {

	private static RMIHost rmiHost = new DefaultRMIHost();

	private final Service service;

	private Remote exported;

	public RmiBindingListener(Service service) {
		this.service = service;
	}

	public void start() {
		Class<?> interfaze = service.getInterface().getInterfaceClass();
		// The cast to Remote throws ClassCastException unless the interface extends Remote.
		exported = (Remote) Proxy.newProxyInstance(interfaze.getClassLoader(), new Class[] { interfaze },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						Message msg = new MessageImpl();
						// The raw argument array becomes the body, and the body of the reply
						// message is returned as the call's result.
						msg.setBody(args);
						msg.setTo(service);
						msg.setOperation(InterfaceUtil.getMacthedOpration(service.getInterface(),
								new JavaOperationImpl(method)));
						return service.getInvoker("binding.rmi").invoke(msg).getBody();
					}
				});
		try {
			// Port 0 lets RMI pick an anonymous port; the registry entry is the stub that
			// exportObject returns.
			rmiHost.registerService(new URI(service.getUri("binding.rmi").trim()),
					UnicastRemoteObject.exportObject(exported, 0));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void stop() {
		try {
			rmiHost.unregisterService(new URI(service.getUri("binding.rmi").trim()));
			UnicastRemoteObject.unexportObject(exported, true);
		} catch (NoSuchObjectException e) {
			// already unexported
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
