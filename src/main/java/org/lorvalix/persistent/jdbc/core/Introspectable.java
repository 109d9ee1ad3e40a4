package org.lorvalix.persistent.jdbc.core;

import java.util.List;

/**
 * Companion of the {@link org.lorvalix.persistent.jdbc.core.PreparedStatementCreator}
 * interface, indicating that implementing classes know more about the SQL
 * string their statement came out as, as well as the associated parameters.
 */
public interface Introspectable {
    /**
     * Exposes the statement's SQL and its parameter values without running it.
     */
    String getSql();
    List getParameters();
}
