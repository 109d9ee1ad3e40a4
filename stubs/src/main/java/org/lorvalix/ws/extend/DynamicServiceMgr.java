/*
 * Stand-in for the outside DynamicServiceMgr, which is not served by any registry: a small
 * replacement written from its callers (sca/impl/ws/axis2/Axis2BindingListener).
 */
package org.lorvalix.ws.extend;

/**
 * Publishes and withdraws web services at run time.
 */
public interface DynamicServiceMgr {

	/**
	 * Publishes serviceObject as the web service serviceName, described by the interface
	 * interfaceName; until the Axis2 configuration exists the service waits in a cache.
	 */
	void addService2Cache(String serviceName, String interfaceName, Object serviceObject);

	void removeService(String serviceName);
}
