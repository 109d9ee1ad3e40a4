/*
 * Builds an Implementation for a given component; getName identifies the factory.
 */
package org.lorvalix.sca.api;

/**
 * ImplementationFactory
 * 为组件提供实现
 * 依据实现类型适用组件的实现工厂
 */
public interface ImplementationFactory {

	String getName();
	
	Implementation getImplementation(Component c);
}
