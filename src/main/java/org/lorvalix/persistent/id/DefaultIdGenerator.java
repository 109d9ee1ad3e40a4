/*
 * Holds a table name, a data source and a key-info map that are set through its setters. On each
 * generate call it logs those three values at debug level and returns the string "1". Nothing here
 * reads the data source or the map, so the result is the same whatever is configured.
 */
package org.lorvalix.persistent.id;

import java.io.Serializable;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.id.ecception.IdException;

/**
 * 默认标识符生成器，只记录配置信息并返回固定值
 */
public class DefaultIdGenerator implements IdentifierGenerator {
    private static Log log = LogFactory.getLog(DefaultIdGenerator.class);

    private DataSource dataSource = null;
    private String tableName = null;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    private Map keyInfos = null;

    public Map getKeyInfos() {
        return keyInfos;
    }

    public void setKeyInfos(Map keyInfos) {
        this.keyInfos = keyInfos;
    }

    /**
     * @return the dataSource
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * @param dataSource
     *            the dataSource to set
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 生成ID
     */
    @Override
    public Serializable generate() throws IdException {
        log.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.247", " tableName=") + tableName);
        log.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.248", " dataSource=") + this.dataSource);
        log.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.249", " keyInfos=") + keyInfos);
        // The result is a String rather than a Number, and it is not built through
        // IdentifierGeneratorFactory.
        return "1";
    }
}
