/*
 * A subclass of java.lang.reflect.Proxy that exposes only the protected handler constructor.
 */
package org.lorvalix.sca.invoke;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * 服务代理的创建入口，即 java.lang.reflect.Proxy
 */
public class SCAProxy extends Proxy {

	private static final long serialVersionUID = 1L;

	protected SCAProxy(InvocationHandler h) {
		super(h);
	}
}
