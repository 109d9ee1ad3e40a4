/*
 * Creates a JDK dynamic proxy for one interface, defined in that interface's class loader, whose
 * calls go to a JDKInvocationHandler built with the wire.
 */
package org.lorvalix.sca.invoke;

import java.lang.reflect.Proxy;

import org.lorvalix.sca.api.Wire;

/**
 * 用 JDK 动态代理为接口创建代理
 */
public class JDKProxyFactory implements ProxyFactory {

	public <T> T createProxy(Class<T> interfaze, Wire wire) {
		return interfaze.cast(Proxy.newProxyInstance(interfaze.getClassLoader(), new Class<?>[] { interfaze },
				new JDKInvocationHandler(wire)));
	}
}
