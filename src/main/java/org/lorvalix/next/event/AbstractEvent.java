/*
 * Base event that keeps a per-event context map: values set by one holder of the event can be read
 * back by listeners that handle it.
 */
package org.lorvalix.next.event;

import java.util.HashMap;
import java.util.Map;

/**
 * 抽象事件
 * 
 */
public abstract class AbstractEvent implements Event {
	private static final long serialVersionUID = -634495152970329850L;
	private final Map context = new HashMap();


	public Object getContextValue(Object name) {
		return context.get(name);
	}


	public void setContextValue(Object name, Object value) {
			context.put(name, value);
	}

}
