/*
 * Wraps one JDBC Connection that is fixed for the holder's lifetime; the holder itself never opens
 * or closes it.
 */
package org.lorvalix.persistent.jdbc.datasource;

import java.sql.Connection;

/**
 * 绑定到事务的连接。
 */
public class ConnectionHolder {

    private final Connection connection;

    public ConnectionHolder(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}
