/*
 * SQLEvent subtype whose getEventType returns the SQL_START constant, which differs from the
 * string SQLEndEvent reports.
 */
package org.lorvalix.persistent.event;

/**
 * SQL语句开始事件，当一条 SQL 语句即将被执行时，该事件会被触发。
 */
public class SQLStartEvent extends SQLEvent {

    private static final long serialVersionUID = -7583698970971721428L;

    /**
     * 事件常量
     */
    public static final String EVENT_TYPE = "org.lorvalix.persistent.event.SQL_START";

    @Override
    public String getEventType() {
        return EVENT_TYPE;
    }

}
