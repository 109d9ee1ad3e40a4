package org.lorvalix.persistent.dao;

/**
 * Data access exception thrown when something unexpected happens wrt the effects of an update. This exception hierarchy
 * allows the user to treat particular update failures as non-fatal if the exception's {@link #getDataWasUpdated()
 * 'dataWasUpdated'} flags is <code>true</code>.
 */
public abstract class IncorrectUpdateSemanticsDataAccessException extends InvalidDataAccessResourceUsageException {

    /**
     * Subclasses decide through getDataWasUpdated whether the failure is fatal.
     */
    public IncorrectUpdateSemanticsDataAccessException(String msg) {
        super(msg);
    }

    public IncorrectUpdateSemanticsDataAccessException(String msg, Throwable ex) {
        // Keeps the exception that reported the unexpected update as the cause.
        super(msg, ex);
    }

    /**
     * Return whether the data was nevertheless updated, despite an unexpected effect of the update.
     */
    public abstract boolean getDataWasUpdated();

}
