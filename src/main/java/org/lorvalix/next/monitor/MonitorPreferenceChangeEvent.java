/*
 * An event carrying a map of monitor preferences under a fixed event type; the map is stored as
 * given, without copying or checks, so null is accepted.
 */
package org.lorvalix.next.monitor;

import java.util.Map;

import org.lorvalix.next.event.AbstractEvent;

public class MonitorPreferenceChangeEvent extends AbstractEvent {
	private static final long serialVersionUID = -1527593929723727379L;
	public static final String EVENT_TYPE = "org.lorvalix.next.monitor.MonitorPreferenceChangeEvent";

	private Map preference = null;
	
	public MonitorPreferenceChangeEvent(Map preference) {
		this.preference = preference;
	}
	public String getEventType() {
		return EVENT_TYPE;
	}

	public Map getPreference() {
		return preference;
	}
	
}
