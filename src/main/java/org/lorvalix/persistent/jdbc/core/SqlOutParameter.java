/*
 * An output parameter of a stored procedure call that may carry a row callback handler for a
 * result set returned through it.
 */
package org.lorvalix.persistent.jdbc.core;

/**
 * 存储过程的输出参数，可带一个处理结果集的 RowCallbackHandler。
 */
public class SqlOutParameter extends SqlParameter {

    private RowCallbackHandler rowCallbackHandler;

    public SqlOutParameter(String name, int sqlType) {
        super(name, sqlType);
    }

    public SqlOutParameter(String name, int sqlType, RowCallbackHandler rch) {
        super(name, sqlType);
        this.rowCallbackHandler = rch;
    }

    public RowCallbackHandler getRowCallbackHandler() {
        return rowCallbackHandler;
    }

    /**
     * True only when the parameter was built with a non-null handler; the two-argument constructor
     * leaves it null.
     */
    public boolean isResultSetSupported() {
        return rowCallbackHandler != null;
    }
}
