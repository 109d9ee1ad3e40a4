package org.lorvalix.persistent.dao;

/**
 * Data access exception thrown when we couldn't cleanup resources used by a data access API. This typically happens
 * when we're unable to close a Hibernate Session, JDO PersistenceManager, etc. It's possible that data access code
 * threw an exception, then another exception occurred during cleanup, and both exceptions want to be thrown.
 */
public class CleanupFailureDataAccessException extends DataAccessException {

    /**
     * Keeps the cleanup failure as the cause, so the original error is not lost.
     */
    public CleanupFailureDataAccessException(String msg, Throwable ex) {
        super(msg, ex);
    }

}
