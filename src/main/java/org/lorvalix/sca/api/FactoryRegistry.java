/*
 * Registers implementation and binding invoker factories and looks them up by name;
 * ComponentFactory exposes one shared instance.
 */
package org.lorvalix.sca.api;

/**
 * FactoryRegistry
 */
public interface FactoryRegistry {
	
	ImplementationFactory getImplementationFactory(String name);
	
	BindingInvokerFactory getInvokerFactory(String name);
	
	void addImplementationFactory(ImplementationFactory factory);
	
	void addBindingInvokerFactory(BindingInvokerFactory factory);
}
