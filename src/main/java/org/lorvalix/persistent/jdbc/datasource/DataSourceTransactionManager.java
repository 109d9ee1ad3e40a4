/*
 * Adapts Spring's DataSourceTransactionManager to this framework's PlatformTransactionManager
 * interface, adding only the two constructors; all transaction behaviour comes from the Spring
 * superclass.
 */
package org.lorvalix.persistent.jdbc.datasource;

import javax.sql.DataSource;

import org.lorvalix.persistent.transaction.PlatformTransactionManager;

/**
 * 单数据源的事务管理器，连接绑定到当前线程，JdbcTemplate 经 DataSourceUtils 取得同一连接。
 */
public class DataSourceTransactionManager extends org.springframework.jdbc.datasource.DataSourceTransactionManager
        implements PlatformTransactionManager {

    private static final long serialVersionUID = 1L;

    public DataSourceTransactionManager() {
    }

    public DataSourceTransactionManager(DataSource dataSource) {
        super(dataSource);
    }
}
