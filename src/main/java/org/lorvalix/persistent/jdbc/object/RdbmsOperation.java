/*
 * Base for reusable database operations: callers set a data source or template, the SQL and the
 * parameters, then the operation compiles once before it executes. compile checks that SQL is set,
 * lets the JdbcTemplate check its own properties, runs the subclass's compileInternal and then
 * records success, so later calls do nothing. validate runs before each execution, so an operation
 * compiles lazily on first use. Declared parameters accumulate in order and reach subclasses
 * through getDeclaredParameters.
 */
package org.lorvalix.persistent.jdbc.object;

import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.persistent.dao.InvalidDataAccessApiUsageException;
import org.lorvalix.persistent.jdbc.core.JdbcTemplate;
import org.lorvalix.persistent.jdbc.core.SqlParameter;
import org.lorvalix.persistent.jdbc.db.adapter.DBAdapter;

/**
 * 可重复执行的数据库操作：持有 JdbcTemplate、SQL 和声明的参数，编译一次后执行。
 */
public abstract class RdbmsOperation {

    protected final Log logger = LogFactory.getLog(getClass());

    /**
     * 分页查询时是否计算总行数
     */
    protected boolean needTotal = true;

    /**
     * Created eagerly so setDataSource can configure it; setJdbcTemplate replaces it, which drops
     * any data source set earlier.
     */
    private JdbcTemplate jdbcTemplate = new JdbcTemplate();

    private String sql;

    private List declaredParameters = new LinkedList();

    private boolean compiled;

    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate.setDataSource(dataSource);
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    public void setNeedTotal(boolean needTotal) {
        this.needTotal = needTotal;
    }

    /**
     * 按顺序声明无名参数的类型；null 表示没有参数
     */
    public void setTypes(int[] types) {
        // Appends to the parameters already declared rather than replacing them, so mixing
        // setTypes and declareParameter keeps call order.
        this.declaredParameters.addAll(SqlParameter.sqlTypesToAnonymousParameterList(types));
    }

    public void declareParameter(SqlParameter param) throws InvalidDataAccessApiUsageException {
        this.declaredParameters.add(param);
    }

    protected List getDeclaredParameters() {
        return declaredParameters;
    }

    public DBAdapter getDbAdapter() {
        return jdbcTemplate.getDbAdapter();
    }

    /**
     * 检查属性并编译，只编译一次
     */
    public final void compile() throws InvalidDataAccessApiUsageException {
        if (!compiled) {
            if (sql == null) {
                throw new InvalidDataAccessApiUsageException("未设置 SQL 语句，无法编译");
            }
            jdbcTemplate.afterPropertiesSet();
            // compiled is set only after compileInternal returns, so an exception here leaves the
            // operation uncompiled and the next call tries again.
            compileInternal();
            compiled = true;
        }
    }

    /**
     * 执行前调用：尚未编译时先编译
     */
    protected void validate() throws InvalidDataAccessApiUsageException {
        compile();
    }

    protected abstract void compileInternal();
}
