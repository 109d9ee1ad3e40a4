/*
 * Keeps a process-wide set of connection proxies that are currently open. Each proxy adds itself
 * when created and removes itself on close, and getConnectionList returns a snapshot array of the
 * set.
 */
package org.lorvalix.demo.connmonitor;

import java.util.HashSet;
import java.util.Set;

public class ConnectionMonitor {
	private static Set<SimpleConnectionProxy> registry = new HashSet<SimpleConnectionProxy>();

	static synchronized void register(SimpleConnectionProxy connection) {
		registry.add(connection);
	}

	static synchronized void remove(SimpleConnectionProxy connection) {
		registry.remove(connection);
	}

	public static SimpleConnectionProxy[] getConnectionList() {
		return registry.toArray(new SimpleConnectionProxy[registry.size()]);
	}
}
