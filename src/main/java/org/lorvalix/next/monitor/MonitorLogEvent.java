/*
 * An event that carries one monitor log map, accepted only if the map has a non-null "xmlns:bam"
 * entry.
 */
package org.lorvalix.next.monitor;

import java.util.Map;

import org.lorvalix.next.event.AbstractEvent;
import org.lorvalix.next.mvc.Messages;

public class MonitorLogEvent extends AbstractEvent {

	private static final long serialVersionUID = -7135090897308820509L;
	public static final String EVENT_TYPE = "org.lorvalix.next.monitor.MonitorLogEvent";

	private Map log = null;

	/**
	 * A null map throws NullPointerException at the lookup; the map is kept as given, not copied.
	 */
	public MonitorLogEvent(Map map) {
		if (map.get("xmlns:bam") == null) {
			throw new IllegalArgumentException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.183", "the key \"xmlns:bam\" is null"));
		}
		this.log = map;
	}

	public String getEventType() {
		return EVENT_TYPE;
	}

	public Map getLog() {
		return log;
	}
}
