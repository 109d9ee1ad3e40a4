/*
 * Static wrappers over Spring's DataSourceUtils let this framework's code get, release and time
 * out connections while Spring tracks which connection is bound to the current thread's
 * transaction.
 */
package org.lorvalix.persistent.jdbc.datasource;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

/**
 * 取得和释放连接；在事务中返回绑定到当前事务的连接。
 */
public abstract class DataSourceUtils {

    public static Connection getConnection(DataSource ds) throws CannotGetJdbcConnectionException {
        try {
            return org.springframework.jdbc.datasource.DataSourceUtils.getConnection(ds);
        } catch (org.springframework.jdbc.CannotGetJdbcConnectionException ex) {
            throw new CannotGetJdbcConnectionException(ex.getMessage(), ex.getCause());
        }
    }

    /**
     * 关闭连接，除非它属于当前事务。
     */
    public static void closeConnectionIfNecessary(Connection con, DataSource ds) {
        // Spring's releaseConnection closes the connection only when it is not the one bound to
        // the current transaction.
        org.springframework.jdbc.datasource.DataSourceUtils.releaseConnection(con, ds);
    }

    /**
     * 在事务有超时设置时应用事务的剩余时间，否则应用给定的超时（秒，0 为不限）。
     */
    public static void applyTransactionTimeout(Statement stmt, DataSource ds, int timeout) throws SQLException {
        org.springframework.jdbc.datasource.DataSourceUtils.applyTimeout(stmt, ds, timeout);
    }
}
