package org.lorvalix.persistent.dao;

/**
 * Normal superclass when we can't distinguish anything more specific than "something went wrong with the underlying
 * resource": for example, a SQLException from JDBC we can't pinpoint more precisely. (This is not unlike the JDBC
 * API's tendency to throw SQLExceptions)
 * 
 */
public abstract class UncategorizedDataAccessException extends DataAccessException {

    /**
     * Abstract; a concrete subclass is needed for each source of uncategorized errors.
     */
    public UncategorizedDataAccessException(String msg, Throwable ex) {
        super(msg, ex);
    }

}
