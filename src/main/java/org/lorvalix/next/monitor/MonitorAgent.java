package org.lorvalix.next.monitor;

/**
 * Lifecycle of an agent plus the request for its current preferences.
 */
public interface MonitorAgent {
	void start();
	void stop();
	void sendPreferenceRequestEvent();
}
