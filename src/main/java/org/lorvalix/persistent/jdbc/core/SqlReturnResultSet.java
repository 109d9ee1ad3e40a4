/*
 * Declares a stored-procedure result set by name and keeps the RowCallbackHandler that is meant to
 * receive its rows.
 */
package org.lorvalix.persistent.jdbc.core;

/**
 * 存储过程返回的结果集，不占用调用语句中的占位符。
 */
public class SqlReturnResultSet extends SqlParameter {

    private final RowCallbackHandler rowCallbackHandler;

    public SqlReturnResultSet(String name, RowCallbackHandler rch) {
        super(name, 0);
        this.rowCallbackHandler = rch;
    }

    public RowCallbackHandler getRowCallbackHandler() {
        return rowCallbackHandler;
    }
}
