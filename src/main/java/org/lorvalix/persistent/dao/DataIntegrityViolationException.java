package org.lorvalix.persistent.dao;

/**
 * Data access exception thrown when an attempt to insert or update data results in violation of an integrity
 * constraint. Note that this is not purely a relational concept; unique primary keys are required by all databases.
 */
public class DataIntegrityViolationException extends DataAccessException {

    /**
     * The cause is the exception that reported the constraint violation.
     */
    public DataIntegrityViolationException(String msg, Throwable ex) {
        super(msg, ex);
    }

}
