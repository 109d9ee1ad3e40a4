package org.lorvalix.next.monitor;

/**
 * Lifecycle of a monitor.
 */
public interface Monitor {
	void start();
	void stop();
}
