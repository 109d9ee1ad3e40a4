/*
 * A repeatable update statement: each call validates, which compiles on first use, then hands the
 * JdbcTemplate a statement creator built from the declared parameters.
 */
package org.lorvalix.persistent.jdbc.object;

import javax.sql.DataSource;

import org.lorvalix.persistent.dao.DataAccessException;
import org.lorvalix.persistent.jdbc.core.BatchUpdateData;

/**
 * 可重复执行的更新语句。
 */
public class SqlUpdate extends SqlOperation {

    public SqlUpdate() {
    }

    public SqlUpdate(DataSource ds, String sql) {
        setDataSource(ds);
        setSql(sql);
    }

    public SqlUpdate(DataSource ds, String sql, int[] types) {
        this(ds, sql);
        setTypes(types);
    }

    /**
     * Returns the row count the JdbcTemplate reports for this single execution.
     */
    public int update(Object[] params) throws DataAccessException {
        validate();
        return getJdbcTemplate().update(newPreparedStatementCreator(params));
    }

    /**
     * Returns the array the template's batch update gives back for the batch data.
     */
    public int[] batchUpdate(BatchUpdateData data) throws DataAccessException {
        validate();
        return getJdbcTemplate().update(newBatchPreparedStatementCreator(data));
    }
}
