package org.lorvalix.persistent.dao;

/**
 * Data access exception thrown when the underlying resource denied a
 * transaction - for example, in the case of detected deadlock.
 */
public class DeadlockLoserDataAccessException extends DataAccessException {

    /**
     * The cause is the exception from the resource that refused the transaction.
     */
    public DeadlockLoserDataAccessException(String msg, Throwable ex) {
        super(msg, ex);
    }

}
