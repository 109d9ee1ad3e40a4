/*
 * Narrows the four-argument row mapping of SqlQuery to a two-argument hook, so subclasses see only
 * the result set and the row number.
 */
package org.lorvalix.persistent.jdbc.object;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

/**
 * 每行映射为一个对象的查询，子类实现 mapRow(ResultSet, int)。
 */
public abstract class MappingSqlQuery extends SqlQuery {

    public MappingSqlQuery() {
    }

    public MappingSqlQuery(DataSource ds, String sql) {
        super(ds, sql);
    }

    /**
     * Final so subclasses cannot override this path; the parameters and context are dropped before
     * the hook runs.
     */
    protected final Object mapRow(ResultSet rs, int rowNum, Object[] parameters, Map context) throws SQLException {
        return mapRow(rs, rowNum);
    }

    protected abstract Object mapRow(ResultSet rs, int rowNum) throws SQLException;
}
