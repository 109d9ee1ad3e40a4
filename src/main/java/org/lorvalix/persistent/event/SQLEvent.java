/*
 * A base for events about SQL execution, holding the statements and parameter list set by whoever
 * raises the event, plus a creation timestamp.
 */
package org.lorvalix.persistent.event;

import java.util.List;

import org.lorvalix.next.event.AbstractEvent;

/**
 * SQL 事件基类，携带 SQL 语句、参数和事件发生的时间。
 */
public abstract class SQLEvent extends AbstractEvent {

    private static final long serialVersionUID = 1L;

    /**
     * An array, so one event can carry several statements.
     */
    private String[] sql;

    private List params;

    /**
     * Fixed in epoch milliseconds when the event object is constructed, not when setSql is called.
     */
    private final long time = System.currentTimeMillis();

    public String[] getSql() {
        return sql;
    }

    public void setSql(String[] sql) {
        this.sql = sql;
    }

    public List getParams() {
        return params;
    }

    public void setParams(List params) {
        this.params = params;
    }

    public long getTime() {
        return time;
    }
}
