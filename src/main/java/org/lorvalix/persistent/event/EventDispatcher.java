/*
 * Static entry point that forwards each SQLEvent unchanged to EventUtils.dispatch.
 */
package org.lorvalix.persistent.event;

import org.lorvalix.next.event.EventUtils;

/**
 * 事件派发器
 */
public class EventDispatcher {

    /**
     * 派发事件
     * @param e
     */
    public static void dispatch(SQLEvent e) {
        EventUtils.dispatch(e);
    }
}
