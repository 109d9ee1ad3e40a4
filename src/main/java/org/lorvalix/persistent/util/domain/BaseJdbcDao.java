/*
 * Base for JDBC data access objects. It resolves a DataSource, configures a shared JdbcTemplate in
 * afterPropertiesSet, and offers protected helpers for updates, batches, list queries, paged
 * queries, single-row lookups and DataSet queries. Helpers without bind values use the shared
 * template. Helpers taking types and values build and compile a new SqlUpdate,
 * SqlQueryWithRowMapper or RecordQuery against the DataSource on each call. afterPropertiesSet
 * must run before any helper, since the template gets its DataSource only there.
 */
package org.lorvalix.persistent.util.domain;

import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.dao.RecordQuery;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.jdbc.core.BatchUpdateData;
import org.lorvalix.persistent.jdbc.core.JdbcTemplate;
import org.lorvalix.persistent.jdbc.core.RowMapper;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.persistent.jdbc.object.SqlQueryWithRowMapper;
import org.lorvalix.persistent.jdbc.object.SqlUpdate;
import org.lorvalix.persistent.util.InitializingBean;
import org.lorvalix.persistent.util.Page;
import org.lorvalix.persistent.util.RowSelection;
import org.osoa.sca.annotations.Property;

public abstract class BaseJdbcDao  implements InitializingBean 
{

	protected static final Log logger = LogFactory.getLog(BaseJdbcDao.class);


    private DataSource dataSource;

    private JdbcTemplate jdbcTemplate=new JdbcTemplate();

    /**
     * Starts at the template's global timeout; afterPropertiesSet copies it to the template only
     * when it is positive.
     */
    private int timeOut=JdbcTemplate.GLOBAL_TIMEOUT;
    
    private String isNativeJdbc = "false";
	/**
	 * Name passed to DataSourceFactory.defaultFactory when no DataSource was injected.
	 */
	@Property
	public String dataSourceConf ="dataSource";
    public void setTimeOut(int timeOut)
    {
        this.timeOut=timeOut;
    }
    public int getTimeOut()
    {
        return timeOut;
    }

    public BaseJdbcDao()
    {
        jdbcTemplate=new JdbcTemplate();
    }

    protected JdbcTemplate getDefaultJdbcTemplate()
    {
        return jdbcTemplate;
    }

    public DataSource getDataSource()
    {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource)
    {
        this.dataSource = dataSource;
    }
    protected  abstract void initDao();
    /**
     * The DataSource is resolved and checked before initDao runs, so subclasses can use
     * getDataSource there; the template is configured only after the hook.
     */
    public final void afterPropertiesSet() throws Exception
    {
    	// An injected DataSource wins; only a null one triggers a lookup by dataSourceConf.
    	if(getDataSource()==null){
			setDataSource(DataSourceFactory.defaultFactory.getDataSource(dataSourceConf));
		}
    	
        // Startup fails with a localized message when neither injection nor lookup produced a
        // DataSource.
        if(getDataSource()==null){
            throw new RuntimeException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.245", "BaseJdbcDao配置错误,属性dataSource不能为空"));
        }
        initDao();
        jdbcTemplate.setDataSource(this.getDataSource());
        jdbcTemplate.afterPropertiesSet();
        jdbcTemplate.setIsNativeJdbc(true);
        // A zero or negative timeOut leaves the template's own timeout unchanged.
        if(timeOut>0)
        {
            jdbcTemplate.setTimeOut(this.timeOut);
        }

        Object syncObject=new Object();
        synchronized(syncObject){
        	if (this.timeOut > 0){
                JdbcTemplate.TRANSIENT_TIMEOUT=this.timeOut;
            }
            JdbcTemplate.TRANSIENT_TIMEOUT=JdbcTemplate.GLOBAL_TIMEOUT;
        }
    }
  

    public String getIsNativeJdbc() {
		return isNativeJdbc;
	}
	public void setIsNativeJdbc(String isNativeJdbc) {
		this.isNativeJdbc = isNativeJdbc;
	}


    protected int executeUpdate(String sql)
    {
        return getDefaultJdbcTemplate().update(sql);
    }


    /**
     * Binds vals in order, with types giving one SQL type code per value; nothing is cached
     * between calls.
     */
    protected int executeUpdate(String sql,int[] types,Object[] vals)
    {
        SqlUpdate updater=new SqlUpdate(this.getDataSource(),sql,types);
        updater.compile();
        return updater.update(vals);
    }

    protected int[] batchUpdate(String[] sqls)
    {
        return getDefaultJdbcTemplate().update(sqls);
    }

    protected int[] batchUpdate(String sql,int[] types,BatchUpdateData vals)
    {
        SqlUpdate updater=new SqlUpdate(this.getDataSource(),sql,types);
        updater.compile();
        return updater.batchUpdate(vals);
    }

    protected List executeQuery(String sql)
    {
        return getDefaultJdbcTemplate().query(sql,RowMapper.UPPER_COLUMNNAME);
    }
   
    protected List executeQuery(String sql,int[] types,Object[] vals)
    {
        SqlQueryWithRowMapper query=new SqlQueryWithRowMapper(this.getDataSource(),sql,RowMapper.UPPER_COLUMNNAME);
        query.setTypes(types);
        query.compile();
        return query.execute(vals);
    }
    
    
    protected Page executePage(String sql, RowSelection rowSelection)
    {
    	return executePage(sql,null,null,rowSelection);
    }
    
    /**
     * Paging is left to SqlQueryWithRowMapper.executePage, which gets the RowSelection window and
     * vals. Types and vals may both be null, as the two-argument overload passes them.
     */
    protected Page executePage(String sql,int[] types,Object[] vals,RowSelection rowSelection)
    {
        SqlQueryWithRowMapper query=new SqlQueryWithRowMapper(this.getDataSource(),sql,RowMapper.UPPER_COLUMNNAME);
        query.setTypes(types);
        query.compile();
        return query.executePage(rowSelection,vals); 
    }
    
    /**
     * Maps rows with RowMapper.ARRAY and returns only the first row as an Object[], or null when
     * the query yields no rows; any further rows are ignored.
     */
    protected Object[] executeDetail(String sql) 
	{
        List rs= getDefaultJdbcTemplate().query(sql,RowMapper.ARRAY);
        if(rs.isEmpty()) return null;
        if(rs.isEmpty()) return null;
        else return (Object[])rs.get(0) ;
	}


    /**
     * Same first-row-or-null rule as the unbound form, with vals bound according to types.
     */
    protected Object[] executeDetail(String sql,int[] types,Object[] vals) 
	{
       SqlQueryWithRowMapper queryer=new SqlQueryWithRowMapper(this.getDataSource(),sql,RowMapper.ARRAY);
        queryer.setTypes(types);
        queryer.compile();
        List rs= queryer.execute(vals);
		if(rs.isEmpty()) return null;
        return (Object[])rs.get(0) ;
	}

    /**
     * isIntCol goes straight to RecordQuery.queryDataSet; null values means nothing is bound.
     */
    protected DataSet executeDataset(String sql,boolean isIntCol)
    {
        RecordQuery query=new RecordQuery(this.getDataSource(),sql);
        query.compile();
        return query.queryDataSet(null, isIntCol);
    }

    protected DataSet executeDataset(String sql,int[] types,Object[] vals,boolean isIntCol)
    {
        RecordQuery query=new RecordQuery(this.getDataSource(),sql);
        query.setTypes(types);
        query.compile();
        return query.queryDataSet(vals, isIntCol);
    }

    /**
     * Rejects a negative start or limitCount before building the query; zero passes the check.
     */
    protected DataSet executeDataset(String sql,int start,int limitCount,boolean isIntCol)
    {
    	if(start<0 || limitCount<0)
    		throw new IllegalArgumentException("start<0 || limit<0");
        RecordQuery query=new RecordQuery(this.getDataSource(),sql);
        query.compile();
        return query.queryDataSet(null, start, limitCount, isIntCol);
    }

    protected DataSet executeDataset(String sql,int[] types,Object[] vals,int start,int limitCount,boolean isIntCol)
    {
        RecordQuery query=new RecordQuery(this.getDataSource(),sql);
        query.setTypes(types);
        query.compile();
        return query.queryDataSet(vals,start,limitCount,isIntCol );
        
    }
   
}
