/*
 * Chooses a proxy strategy by type: interfaces go to JDKProxyFactory and any other class goes to
 * CglibProxyFactory, both created once per instance and reused.
 */
package org.lorvalix.sca.invoke;

import org.lorvalix.sca.api.Wire;

public class ExtensibleProxyFactory implements ProxyFactory{

	private ProxyFactory interfaceFactory = new JDKProxyFactory();
	private ProxyFactory classFactory = new CglibProxyFactory();
	
	@Override
	public <T> T createProxy(Class<T> interfaze, Wire wire) {
		if (interfaze.isInterface()) {
			return interfaceFactory.createProxy(interfaze, wire);
		} else {
			return classFactory.createProxy(interfaze, wire);
		}
		
	}

}
