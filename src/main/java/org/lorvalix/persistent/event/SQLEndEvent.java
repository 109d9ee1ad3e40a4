package org.lorvalix.persistent.event;

/**
 * SQL 结束事件，表示 SQL 已执行结束
 */
public class SQLEndEvent extends SQLEvent {

    /**
     * 事件类型
     */
    public static final String EVENT_TYPE = "org.lorvalix.persistent.event.SQL_END";

    /**
     * 开始事件
     */
    private SQLStartEvent startEvent;

    /**
     * 异常
     */
    private Exception error = null;

    /**
     * 事件执行结果
     */
    private int[] rows = null;

    /**
     * @return the startEvent
     */
    public SQLStartEvent getStartEvent() {
        // The start event of the same statement, for pairing with this end event.
        return startEvent;
    }

    /**
     * @param startEvent
     *            the startEvent to set
     */
    public void setStartEvent(SQLStartEvent startEvent) {
        this.startEvent = startEvent;
    }

    /**
     * @return the error
     */
    public Exception getError() {
        // Null when the statement finished without an exception.
        return error;
    }

    /**
     * @param error
     *            the error to set
     */
    public void setError(Exception error) {
        this.error = error;
    }

    /**
     * @return the rows
     */
    public int[] getRows() {
        // Counts of affected rows; null until set, for example when the statement failed.
        return rows;
    }

    /**
     * @param rows
     *            the rows to set
     */
    public void setRows(int[] rows) {
        // Stores the array reference as given.
        this.rows = rows;
    }

    @Override
    public String getEventType() {
        // Listeners can tell end events from start events by this type string.
        return EVENT_TYPE;
    }

}
