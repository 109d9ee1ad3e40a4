/*
 * An unchecked base for data access failures that can report the innermost cause of a chain.
 */
package org.lorvalix.persistent.dao;

/**
 * 数据访问异常的根类，非受检异常。
 */
public class DataAccessException extends RuntimeException implements HasRootCause {

    private static final long serialVersionUID = 1L;

    public DataAccessException(String msg) {
        super(msg);
    }

    public DataAccessException(String msg, Throwable ex) {
        super(msg, ex);
    }

    public Throwable getRootCause() {
        Throwable cause = getCause();
        // Walks to the deepest cause, stopping at a cause that refers to itself, so A→B→C gives C.
        // With no cause at all it returns null.
        while (cause != null && cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return cause;
    }
}
