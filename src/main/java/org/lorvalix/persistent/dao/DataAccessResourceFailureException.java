package org.lorvalix.persistent.dao;

/**
 * Data access exception thrown when a resource fails completely: for example, if we can't connect to a database using
 * JDBC.
 */
public class DataAccessResourceFailureException extends DataAccessException {

    /**
     * Use when no underlying exception is available.
     */
    public DataAccessResourceFailureException(String msg) {
        super(msg);
    }

    /**
     * Keeps the failing resource error as the cause.
     */
    public DataAccessResourceFailureException(String msg, Throwable ex) {
        super(msg, ex);
    }

}
