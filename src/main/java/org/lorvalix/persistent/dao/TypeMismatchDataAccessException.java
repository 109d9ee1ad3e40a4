package org.lorvalix.persistent.dao;

/**
 * Data access exception thrown when a result was not of the expected type.
 */
public class TypeMismatchDataAccessException extends DataAccessException {

    /**
     * The cause is the conversion or read failure.
     */
    public TypeMismatchDataAccessException(String msg, Throwable ex) {
        super(msg, ex);
    }

}
