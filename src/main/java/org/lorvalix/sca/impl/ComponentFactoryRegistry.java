/*
 * Maps binding type names to invoker factories and implementation type names to implementation
 * factories, each keyed by the factory's own getName value. The constructor preloads the Java,
 * RMI, Axis2 and JSON-RPC binding factories plus the Java implementation factory. Factories added
 * later replace any earlier one registered under the same name.
 */
package org.lorvalix.sca.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.lorvalix.sca.api.BindingInvokerFactory;
import org.lorvalix.sca.api.FactoryRegistry;
import org.lorvalix.sca.api.ImplementationFactory;
import org.lorvalix.sca.impl.java.JavaBindingInvokerFactory;
import org.lorvalix.sca.impl.java.JavaImplementationFactory;
import org.lorvalix.sca.impl.rmi.RmiBingdingInvokerFactory;
import org.lorvalix.sca.impl.rpc.JSONRPCBindingInvokerFactory;
import org.lorvalix.sca.impl.ws.axis2.Axis2BindingInvokerFactory;

public class ComponentFactoryRegistry implements FactoryRegistry {

	/**
	 * Concurrent maps let ports and components look up factories while other factories are being
	 * registered.
	 */
	private Map<String, ImplementationFactory> providers = new ConcurrentHashMap<String, ImplementationFactory>();

	private Map<String, BindingInvokerFactory> invokers = new ConcurrentHashMap<String, BindingInvokerFactory>();

	public ComponentFactoryRegistry() {
		addBindingInvokerFactory(new JavaBindingInvokerFactory());
		addBindingInvokerFactory(new RmiBingdingInvokerFactory());
		addBindingInvokerFactory(new Axis2BindingInvokerFactory());
		addBindingInvokerFactory(new JSONRPCBindingInvokerFactory());
		addImplementationFactory(new JavaImplementationFactory());

	}

	/**
	 * 根据类型获得组件实现的工厂类
	 * 
	 * @param name
	 * @return
	 */
	public ImplementationFactory getImplementationFactory(String name) {
		// Returns null for an unknown type; ComponentImpl.createImpl turns that null into a
		// SystemException.
		return providers.get(name);
	}

	/**
	 * 根据Binding类型获得服务调用的方式的工厂类
	 * 
	 * @param bindingType
	 * @return
	 */
	public BindingInvokerFactory getInvokerFactory(String bindingType) {
		// Returns null for an unknown binding; AbstractPort.getInvoker reports that null as a
		// SystemException.
		return invokers.get(bindingType);
	}

	/**
	 * 注册Binding的服务调用的方式实现类
	 * 
	 * @param factory
	 *          工厂类
	 */
	public void addBindingInvokerFactory(BindingInvokerFactory factory) {
		// Factories without a name are silently skipped, because ConcurrentHashMap rejects null
		// keys.
		if (factory == null || factory.getName() == null)
			return;
		invokers.put(factory.getName(), factory);
	}

	/**
	 * 注册组建实现方式的工厂类
	 * 
	 * @param provider
	 *          工厂类
	 */
	public void addImplementationFactory(ImplementationFactory provider) {
		// Same rule as for binding factories: a null provider or a provider with a null name is
		// ignored.
		if (provider == null || provider.getName() == null)
			return;

		providers.put(provider.getName(), provider);
	}
}
