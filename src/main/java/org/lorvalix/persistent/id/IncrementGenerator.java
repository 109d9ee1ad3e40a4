/*
 * Generates numeric IDs by seeding a counter from the largest existing value of one column and
 * then incrementing it in memory. afterPropertiesSet must run first: configure builds the select
 * max query and picks Long, Integer or Short as the return type. The first generate call runs that
 * query through getNext, which sets next and clears sql, so later calls skip the database.
 * generate is synchronized, so concurrent calls on one instance never read the same counter value.
 */
package org.lorvalix.persistent.id;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.id.ecception.IdException;
import org.lorvalix.persistent.util.InitializingBean;

/**
 * 递增标识符生成器。首次生成时从表中读取字段最大值，之后在内存中递增。
 * 由于使用缓存的机制，多个实例同时使用同一个数据库时可能出现ID重复，只适用于单实例系统。
 */
public class IncrementGenerator implements IdentifierGenerator, InitializingBean {
    private static final Log log = LogFactory.getLog(IncrementGenerator.class);

    private DataSource dataSource;
    private ITableConfigure tableConfigure;
    /**
     * 生成序列ID的SQL语句
     */
    private String sql = null;

    /**
     * Null means Long. It is read only in configure, so changing it after afterPropertiesSet has
     * no effect.
     */
    private String classType = null;
    /**
     * Stays null until configure runs; with null, createNumber throws IdException.
     */
    private Class returnClass;
    private long next;

    /**
     * @return the classType
     */
    public String getClassType() {
        return classType;
    }

    /**
     * @param classType the classType to set
     */
    public void setClassType(String classType) {
        this.classType = classType;
    }

    @Override
    public synchronized Serializable generate() throws IdException {
        // sql is non-null only until a seeding read succeeds, so the query runs once per instance.
        // If configure never ran, sql is null and counting starts from 0 without any query.
        if (sql != null) {
            getNext();
        }
        // With max(column) = 41, the first call seeds next = 42 and returns 42, and the second
        // returns 43. With Short, 32768 comes back as -32768.
        return IdentifierGeneratorFactory.createNumber(next++, returnClass);
    }

    /**
     * 数据库配置
     * @throws IdException ID异常
     */
    private void configure() throws IdException {
        String table = getTableConfigure().getTable();
        String column = getTableConfigure().getColumn();
        // Schema is optional but table and column are not. The check runs during
        // afterPropertiesSet, so a bad setup fails before any ID is generated.
        if ((table == null) || (column == null)) {
            log.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.250", "IncrementGenerator table is null or column is null"));
            throw new IdException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.250", "IncrementGenerator table is null or column is null"));
        }
        String schema = getTableConfigure().getSchema();
        // Only a null schema is left out; schema APP with table ORDERS gives APP.ORDERS.
        String qualifiedTableName = schema == null ? table : (schema + '.' + table);
        sql = "select max(" + column + ") from " + qualifiedTableName; //$NON-NLS-1$ //$NON-NLS-2$
        // SELECT max(..)语句得到序列最大的序列值

        log.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.251", "IncrementGenerator sql=") + sql);
        // An unrecognised type name throws IdException here rather than at generate time.
        if (classType == null) {
            returnClass = IdentifierGeneratorFactory.getNumberClass("Long");
        } else {
            returnClass = IdentifierGeneratorFactory.getNumberClass(classType);
        }

    }

    /**
     * 获取数据库中最大的序列ID值
     * @return next long
     * @throws IdException
     */
    private long getNext() throws IdException {
        log.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.252", "fetching initial value: ") + sql);
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            conn = getDataSource().getConnection();

            st = conn.prepareStatement(sql);
            rs = st.executeQuery();
            // An empty column makes max return NULL, which getLong reads as 0; wasNull catches
            // that case and starts at 1.
            if (rs.next()) {
                next = rs.getLong(1) + 1;
                if (rs.wasNull()) {
                    next = 1;
                }
            } else {
                next = 1;
            }
            // 获取到的最大序列数值给下一次使用
            sql = null;
            log.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.253", "first free id: ") + next);
            conn.close();
            return next;

        } catch (SQLException e) {
            // If this is reached, sql is still set, so the next generate call repeats the query.
            throw new IdException(e);
        } finally {
            // Close failures are swallowed so they cannot replace the original exception or the
            // result.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException e) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * @return the dataSource
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * @return the tableConfigure
     */
    public ITableConfigure getTableConfigure() {
        return tableConfigure;
    }

    /**
     * @param dataSource the dataSource to set
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * @param tableConfigure the tableConfigure to set
     */
    public void setTableConfigure(ITableConfigure tableConfigure) {
        this.tableConfigure = tableConfigure;
    }

    /**
     * Without this callback, generate never queries the table.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        configure();
    }
}
