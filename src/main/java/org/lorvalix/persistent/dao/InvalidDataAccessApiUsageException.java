package org.lorvalix.persistent.dao;

/**
 * Data access exception thrown when the something unexpected has happened at the API level. This may be due to mis-use
 * of the API by application developers, or to the use of incompatible features within a single application. It is
 * generally <i>not</i> due to problems with the data, or the environment, as other exceptions in this hierarchy are.
 */
public class InvalidDataAccessApiUsageException extends DataAccessException {

    /**
     * Raised for misuse of the API, not for data or environment problems.
     */
    public InvalidDataAccessApiUsageException(String msg) {
        super(msg);
    }

    /**
     * Keeps the underlying exception as the cause.
     */
    public InvalidDataAccessApiUsageException(String msg, Throwable ex) {
        super(msg, ex);
    }

}
