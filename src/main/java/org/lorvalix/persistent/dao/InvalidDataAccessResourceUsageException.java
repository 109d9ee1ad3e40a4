package org.lorvalix.persistent.dao;

/**
 * Data access exception thrown when the underlying data access API or the underlying data are incompatible with the
 * attempted operation. For example, an attempt was made to update an entity using JDO when the underlying data store
 * wasn't JDO compliant. This is the most common form of this exception, for the case of mis-configuration. However, it
 * also appears when competing access strategies are mixed; for instance, a native mapping tool including bulk import
 * didn't flush the underlying session before bulk data were imported.
 */
public class InvalidDataAccessResourceUsageException extends DataAccessException {

    /**
     * Raised when the resource or its data cannot support the attempted operation.
     */
    public InvalidDataAccessResourceUsageException(String msg) {
        super(msg);
    }

    /**
     * Keeps the underlying resource exception as the cause.
     */
    public InvalidDataAccessResourceUsageException(String msg, Throwable ex) {
        super(msg, ex);
    }

}
