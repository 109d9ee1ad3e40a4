/*
 * Contract for building a typed proxy whose calls travel along the given wire.
 */
package org.lorvalix.sca.invoke;

import org.lorvalix.sca.api.Wire;

public interface ProxyFactory {
	public <T> T createProxy(Class<T> interfaze, Wire wire);
}
