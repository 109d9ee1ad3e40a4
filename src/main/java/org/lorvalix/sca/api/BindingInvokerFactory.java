/*
 * Declares a named factory that builds an invoker for a port.
 */
package org.lorvalix.sca.api;

import org.lorvalix.sca.invoke.Invoker;

/**
 * BindingInvokerFactory
 * 服务调用器工厂
 */
public interface BindingInvokerFactory {
	
	String getName();
	
	Invoker getInvoker(Port port);
}
