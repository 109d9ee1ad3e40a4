/*
 * Hands out integer IDs kept in a table column, using an optimistic read-then-conditional-update
 * loop. configure, run from afterPropertiesSet, builds a select of the column and an update that
 * writes a new value only where the column still holds the old one. Each generate call opens a
 * connection with auto-commit off, reads the first row, writes that value plus one guarded by the
 * old value, and rolls back and retries when no row matched. It then commits and returns the value
 * it read. generate is synchronized, so one instance runs these transactions one at a time.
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
 * 表标识符生成
 */
public class TableGenerator implements IdentifierGenerator, InitializingBean {
    private static final Log log = LogFactory.getLog(TableGenerator.class);

    private DataSource dataSource;
    /**
     * Source of the table, column and schema names, read only in configure.
     */
    private ITableConfigure tableConfigure;

    /**
     * 表名
     */
    private String tableName;

    /**
     * 表字段
     */
    private String columnName;
    /**
     * query 语句
     */
    private String query;
    /**
     * update语句
     */
    private String update;

    public TableGenerator() {
    }

    /**
     * 产生序列号
     * @return Serializable
     */
    @Override
    public synchronized Serializable generate() throws IdException {
        return getNextSerializable();
    }

    /**
     * 读取下一个 hi值
     * @return Serializable 
     */
    private Serializable getNextSerializable() throws IdException {
        Connection conn = null;
        try {
            conn = getDataSource().getConnection();
            // With auto-commit off, the read and the guarded update form one transaction that
            // commit or rollback ends.
            conn.setAutoCommit(false);
            int result;
            int rows;
            // For example, with 7 stored the update sets 8 where the column is 7. If another
            // writer already stored 8, no row matches, the transaction rolls back, and the loop
            // reads 8 and tries 9.
            do {
                // 读取当前值后按旧值条件更新，未更新到任何行时重新读取
                PreparedStatement qps = conn.prepareStatement(query);
                try {
                    ResultSet rs = qps.executeQuery();
                    // An empty table throws IdException at once instead of retrying, and the
                    // finally block still closes the connection.
                    if (!rs.next()) {
                        String err = Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.254", "could not read a hi value - you need to populate the table: ") + tableName;
                        log.error(err);
                        throw new IdException(err);
                    }
                    // Only the first row is used, and getInt reads SQL NULL as 0.
                    result = rs.getInt(1);

                    rs.close();
                } catch (SQLException sqle) {
                    log.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.255", "could not read a hi value"), sqle);
                    throw sqle;
                } finally {
                    qps.close();
                }

                PreparedStatement ups = conn.prepareStatement(update);
                try {
                    // Parameter 1 is the new value and parameter 2 the value just read, matching
                    // the set and where placeholders built in configure.
                    ups.setInt(1, result + 1);
                    ups.setInt(2, result);

                    rows = ups.executeUpdate();
                } catch (SQLException sqle) {
                    log.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.256", "could not update hi value in: ") + tableName, sqle);
                    throw sqle;
                } finally {
                    ups.close();
                }
                if (rows == 0) {
                    // End this transaction so the next read sees the current value.
                    conn.rollback();
                }
            } while (rows == 0);

            // Commit happens only after the update changed at least one row.
            conn.commit();

            conn.close();
            // Returns the value read, not the incremented one: with 7 stored, the caller gets 7
            // and the table holds 8.
            return new Integer(result);
        } catch (SQLException e) {
            // SQL failures from connecting, reading, updating or committing all surface as
            // IdException wrapping the SQLException.
            throw new IdException(e);
        } finally {
            // A close failure is logged only at debug level, so it does not mask the result or an
            // earlier exception.
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    log.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.257", "SQLException=") + e);
                }
            }
        }
    }

    /**
     * 配置表及表字段
     * @throws IdException ID异常
     */
    public void configure() throws IdException {
        tableName = getTableConfigure().getTable();
        columnName = getTableConfigure().getColumn();
        String schemaName = getTableConfigure().getSchema();
        // The schema is prepended only when it is non-blank and the table name has no dot. Table
        // APP.IDS is used as is, while schema APP with table IDS gives APP.IDS.
        if ((schemaName != null) && !(schemaName.trim().equals("")) && tableName.indexOf('.') < 0) {
            tableName = schemaName + '.' + tableName;
        }
        // 查询
        query = "select " + columnName + " from " + tableName;
        // 更新
        update = "update " + tableName + " set " + columnName + " = ? where " + columnName + " = ?";

        // With table IDS and column ID, the statements read: select ID from IDS, and update IDS
        // set ID = ? where ID = ?.
        log.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.258", "update Sql= ") + update);
        log.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.259", "query Sql= ") + query);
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
     * generate uses the query and update strings that configure builds here, so this must run
     * before the first call.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        configure();
    }
}
