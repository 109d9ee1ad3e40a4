/*
 * An event carrying request arguments for monitor preferences; the agents' preference request
 * listeners convert getRequestArgs to XBRL and send it to the log upload queue.
 */
package org.lorvalix.next.monitor;

import java.util.Map;

import org.lorvalix.next.event.AbstractEvent;

public class MonitorPreferenceRequestEvent extends AbstractEvent {
	private static final long serialVersionUID = -7476584535988684361L;
	public static final String EVENT_TYPE = "org.lorvalix.next.monitor.MonitorPreferenceRequestEvent";

	private Map requestArgs = null;
	
	public MonitorPreferenceRequestEvent(Map requestArgs) {
		this.requestArgs = requestArgs;
	}
	public String getEventType() {
		return EVENT_TYPE;
	}

	public Map getRequestArgs() {
		return requestArgs;
	}
	
}
