package org.lorvalix.persistent.jdbc.datasource;

import java.sql.Connection;

/**
 * 绑定到事务的连接。
 */
public class ConnectionHolder {

    private final Connection connection;

    private final boolean transactionActive;

    public ConnectionHolder(Connection connection) {
        this(connection, false);
    }

    public ConnectionHolder(Connection connection, boolean transactionActive) {
        this.connection = connection;
        this.transactionActive = transactionActive;
    }

    public Connection getConnection() {
        return connection;
    }

    public boolean isTransactionActive() {
        return transactionActive;
    }
}
