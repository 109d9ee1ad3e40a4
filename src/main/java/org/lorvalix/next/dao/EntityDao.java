/*
 * Generic CRUD access for one annotated entity class. initDao parses the class into a DBTable, has
 * SqlCreator derive insert, update, detail, delete and base query SQL, and compiles the write and
 * lookup statements into fields. Single-row and batch writes bind value arrays that SqlCreator
 * pulls from beans. Query methods compile a new query on each call from querySql plus conditions,
 * either inlining the conditions or binding them, depending on the "usePreQuery" system
 * preference. dbTable and the statement fields start null, so initDao must have run before any
 * other method.
 */
package org.lorvalix.next.dao;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.lorvalix.next.commons.prefs.Preferences;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.StatefulDatabean;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.web.ApplicationContext;
import org.lorvalix.next.web.ApplicationContextHolder;
import org.lorvalix.persistent.jdbc.core.BatchUpdateData;
import org.lorvalix.persistent.jdbc.object.MappingSqlQuery;
import org.lorvalix.persistent.jdbc.object.SqlUpdate;
import org.lorvalix.persistent.util.Page;
import org.lorvalix.persistent.util.RowSelection;
import org.lorvalix.persistent.util.domain.BaseJdbcDao;

/**
 * BaseCURD 接口的默认实现。通过entity 对象上绑定的table,column标注来访问数据库
 */

@SuppressWarnings({ "unchecked" , "rawtypes" })
public abstract class EntityDao<T> extends BaseJdbcDao implements BaseCURD<T>{

    // Base SELECT built from the mapping in initDao; each query method adds conditions to a copy
    // of it and never changes it.
    protected String querySql = null;
    // Mapping metadata parsed from getEntityClass; SQL generation, value extraction and row
    // mapping all read it.
    protected DBTable dbTable = null;
    
    // Compiled once by initDao and shared by every later call; each is built only while still
    // null.
    private SqlUpdate deleter = null;
    private SqlUpdate inserter = null;
    private SqlUpdate updater = null;
    // Built only when the mapping has large fields, so updateWithFile and batchUpdateWithFile need
    // such an entity.
    private SqlUpdate updaterWithFile = null;
    private BeanQuery finder = null;

    
    // Query whose rows become entity beans through getBeanFromResult, so overriding that one
    // method changes mapping for get, getAll and every Page or List query.
    protected class BeanQuery extends MappingSqlQuery {
        public BeanQuery(DataSource ds, String sql) {
            super(ds, sql);
        }
        protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            return getBeanFromResult(rs, rowNum);
        }
    }
    
    // Default mapping hands the row to SqlCreator with the parsed table; subclasses may override
    // it.
    protected T getBeanFromResult(ResultSet rs, int rowNum){
        return (T)SqlCreator.mapRow(dbTable, rs, rowNum);
    }
    
    protected abstract Class getEntityClass();
    
    // Each SqlCreator result is a list holding the SQL text at index 0 and an int array of JDBC
    // types at index 1. A repeated call re-parses dbTable and querySql but keeps statements that
    // were already compiled, because each one is built only when its field is null.
    protected void initDao(){
        //解析注解, 获取 bean pojo的所有属性与数据库表中的字段映射关联信息
        dbTable = TableMappingParse.parseEntityClass(getEntityClass());
        List insert = SqlCreator.getInsertSql(dbTable);
        List update = SqlCreator.getUpdateSql(dbTable, false);
        List detail = SqlCreator.getDetailSql(dbTable);
        List delete = SqlCreator.getDelSql(dbTable);
        querySql = SqlCreator.getQuerySql(dbTable, "");
        
        String insertSql = (String)insert.get(0);
        int[] insertTypes = (int[])insert.get(1);

        String updateSql = (String)update.get(0);
        int[] updateTypes = (int[])update.get(1);
        
        String detailSql = (String)detail.get(0);
        int[] detailTypes = (int[])detail.get(1);
        
        String deleteSql = (String)delete.get(0);
        int[] deleteTypes = (int[])delete.get(1);
        
        if(deleter == null){
            deleter = new SqlUpdate(this.getDataSource(), deleteSql);
            deleter.setTypes(deleteTypes);
            deleter.compile();
        }
        if(inserter == null){
            inserter = new SqlUpdate(this.getDataSource(), insertSql);
            inserter.setTypes(insertTypes);
            inserter.compile();
        }
        
        if(updater == null){
            updater = new SqlUpdate(this.getDataSource(), updateSql);
            updater.setTypes(updateTypes);
            updater.compile();
        }
        
        if(finder == null){
            finder = new BeanQuery(this.getDataSource(), detailSql);
            finder.setTypes(detailTypes);
            finder.compile();
        }
        
        // Tables with large fields get a second update variant, built with the flag set to true.
        boolean hasLarge = dbTable.getLargeFields().size() > 0;
        
        if(hasLarge && updaterWithFile == null){
            
            List updateLarge = SqlCreator.getUpdateSql(dbTable, true);
            
            String updateWithFileSql = (String)updateLarge.get(0);
            int[] updateWithFileTypes = (int[])updateLarge.get(1);
            
            updaterWithFile = new SqlUpdate(this.getDataSource(), updateWithFileSql);
            updaterWithFile.setTypes(updateWithFileTypes);
            updaterWithFile.compile();
        }
    }
    
    // A KeyValue passes its whole array as a composite key, and any other object is bound as a
    // single key. For example, delete(7) binds {7}, and delete(new KeyValue(new Object[]{"A", 2}))
    // binds {"A", 2}. Returns the count from the delete statement.
    public int delete(Object key){
        if(key == null ){
            throw new IllegalArgumentException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.120","参数不能为空"));
        }
        
        Object[] param = null;
        if(key instanceof KeyValue){
            param = ((KeyValue)key).getValue();
        } else {
            param = new Object[]{key};
        }
        return deleter.update(param);
    }
    
    // Uses the same key handling as delete but has no null check, so a null key is bound as
    // {null}.
    public T get(Object key){
        Object[] param = null;
        if(key instanceof KeyValue){
            param = ((KeyValue)key).getValue();
        } else {
            param = new Object[]{key};
        }
        return (T)finder.findObject(param);
    }
    
    // Values come from SqlCreator in the order of the compiled insert types; the same instance
    // that was passed in is returned.
    public T insert(T obj){
        if(obj == null){
            throw new IllegalArgumentException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.120","参数不能为空"));
        }
        
        inserter.update(SqlCreator.getInsertValues(dbTable, obj));
        return obj;
    }
    
    // Uses the variant built with the large-field flag set to false; updateWithFile uses the other
    // variant.
    public T update(T obj){
        if(obj == null){
            throw new IllegalArgumentException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.120","参数不能为空"));
        }

        updater.update(SqlCreator.getUpdateValues(dbTable, obj, false));
        return obj;
    }
    
    // Every InputStream among the bound values is closed once the update returns, and close
    // failures are only logged, so streams held by the bean can't be read again afterwards.
    public T updateWithFile(T obj){
        if(obj == null){
            throw new IllegalArgumentException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.120","参数不能为空"));
        }
        Object[] objs = SqlCreator.getUpdateValues(dbTable, obj, true);
        updaterWithFile.update(objs);
        for(int i = 0; i < objs.length; i++){
            if(objs[i] instanceof InputStream){
                try {
                    ((InputStream)objs[i]).close();
                } catch (IOException e) {logger.error("",e);}
            }
        }
        return obj;
    }
    
    // Compiles a fresh query over the unfiltered base SQL on each call and returns every mapped
    // row.
    public List getAll(){
        BeanQuery dq = new BeanQuery(this.getDataSource(), querySql);
        dq.compile();
        List list = dq.execute();
        return list;
    }
    
    // False unless an application context exists, it has system preferences, and the "usePreQuery"
    // preference is true; the preference is read on each call and not cached.
    private boolean usePreQuery() {
        boolean usePreQuery = false;
        ApplicationContext app = ApplicationContextHolder.getApplicationContext();
        if (app != null) {
            Preferences pref = app.getSystemPreferences();
            if (pref != null) {
                usePreQuery = pref.getBoolean("usePreQuery", false);
            }
        }
        return usePreQuery;
    }
    
    public Page query(RowSelection rowSelection, Map map){
        if (usePreQuery()) {
            return queryWithPreparedStatement(rowSelection, map);
        } 
        return queryWithoutPreparedStatement(rowSelection, map);
    }
    
    // PreSqlCreator returns SQL with placeholders at index 0, a List of Integer type codes at
    // index 1 and the matching values at index 2. The loop unboxes the types into an int array of
    // the same order, and executePage binds the values while applying rowSelection.
    public Page queryWithPreparedStatement(RowSelection rowSelection, Map map){
        List preQuery = PreSqlCreator.getQuerySql(map, querySql, getDataSource());
        String sql = (String) preQuery.get(0);
        List listTypes = (List) preQuery.get(1);
        List values = (List) preQuery.get(2);
        int[] types = new int[listTypes.size()];
        for (int i = 0; i < listTypes.size(); i++) {
            types[i] = ((Integer) listTypes.get(i)).intValue();
        }
        BeanQuery queryer = new BeanQuery(this.getDataSource(), sql);
        queryer.setTypes(types);
        queryer.setPageAble(true);
        queryer.compile();
        return queryer.executePage(rowSelection, values.toArray());
    }
    
    // Conditions from the map are written into the SQL text, so no types are set and no values are
    // bound.
    public Page queryWithoutPreparedStatement(RowSelection rowSelection, Map map){
        BeanQuery queryer = new BeanQuery(this.getDataSource(), SqlCreator.getSimpleQuerySql(map,querySql, getDataSource()));
        queryer.setPageAble(true);
        queryer.compile();
        return queryer.executePage(rowSelection);
    }	
	
	public List queryNoPage(Map map) {
        if (usePreQuery()) {
            return queryNoPageWithPreparedStatement(map);
        } 
        return queryNoPageWithoutPreparedStatement(map);
    }
    
    // Gets the same three-part result as the paged variant, but execute returns all rows with no
    // row selection.
    public List queryNoPageWithPreparedStatement(Map map){
        List preQuery = PreSqlCreator.getQuerySql(map, querySql, getDataSource());
        String sql = (String) preQuery.get(0);
        List listTypes = (List) preQuery.get(1);
        List values = (List) preQuery.get(2);
        int[] types = new int[listTypes.size()];
        for (int i = 0; i < listTypes.size(); i++) {
            types[i] = ((Integer) listTypes.get(i)).intValue();
        }
        BeanQuery queryer = new BeanQuery(this.getDataSource(), sql);
        queryer.setTypes(types);
        queryer.setPageAble(true);
        queryer.compile();
        return queryer.execute(values.toArray());
    }
    
    public List queryNoPageWithoutPreparedStatement(Map map){
        BeanQuery queryer = new BeanQuery(this.getDataSource(), SqlCreator.getSimpleQuerySql(map,querySql, getDataSource()));
        queryer.setPageAble(true);
        queryer.compile();
        return queryer.execute();
    }
    
    // The ParameterSet variants return a DataSet and map rows through RecordQueryInner with
    // dbTable, not through BeanQuery.
    public DataSet query(ParameterSet pset){
        if (usePreQuery()) {
            return queryWithPreparedStatement(pset);
        } 
        return queryWithoutPreparedStatement(pset);
    }
    
    // Unlike the Map variant, this one passes the table mapping to PreSqlCreator and hands pset to
    // queryDataSet along with the bound values.
    public DataSet queryWithPreparedStatement(ParameterSet pset){
        List preQuery = PreSqlCreator.getQuerySql(pset, querySql, getDataSource(), dbTable);
        String sql = (String) preQuery.get(0);
        List listTypes = (List) preQuery.get(1);
        List values = (List) preQuery.get(2);
        int[] types = new int[listTypes.size()];
        for (int i = 0; i < listTypes.size(); i++) {
            types[i] = ((Integer) listTypes.get(i)).intValue();
        }
        
        RecordQuery queryer = new RecordQueryInner(this.getDataSource(),sql,dbTable);
        queryer.setTypes(types);
        return queryer.queryDataSet(pset, values.toArray());
    }
    
    public DataSet queryWithoutPreparedStatement(ParameterSet pset){
        String sql = SqlCreator.getSimpleQuerySql(pset,querySql, getDataSource(), dbTable);
        RecordQuery queryer = new RecordQueryInner(this.getDataSource(),sql,dbTable);
        return queryer.queryDataSet(pset);
    }
    /**
     * 对基本查询添加条件，并后续存入limit等
     * @param pset
     * @param whereSql
     * @return
     */
    protected DataSet query(ParameterSet pset, String whereSql){
        // If the base SQL contains WHERE in any letter case, the condition is joined with " and ",
        // otherwise with " where ". For example, "SELECT * FROM T" plus "A = 1" gives "SELECT *
        // FROM T where A = 1".
        String sqlnew = querySql;
        if(sqlnew.toUpperCase().indexOf("WHERE") > -1 ){
            sqlnew = sqlnew + " and " + whereSql;
        } else {
            sqlnew = sqlnew + " where " + whereSql;
        }
        RecordQuery queryer = new RecordQueryInner(this.getDataSource(),sqlnew,dbTable);
        return queryer.queryDataSet(pset);
    }
    /**
     * 对基本查询添加条件，并后续存入limit等
     * @param pset
     * @param whereSql
     * @return
     */
    protected DataSet query(ParameterSet pset, String whereSql,int[] types,Object[] values){
        // Follows the same joining rule; types and values must line up with the placeholders in
        // whereSql.
        String sqlnew = querySql;
        if(sqlnew.toUpperCase().indexOf("WHERE") > -1 ){
            sqlnew = sqlnew + " and " + whereSql;
        } else {
            sqlnew = sqlnew + " where " + whereSql;
        }
        RecordQuery queryer = new RecordQueryInner(this.getDataSource(),sqlnew,dbTable);
        queryer.setTypes(types);
        return queryer.queryDataSet(pset,values);
    }
    
    // Each element is one batch row: a KeyValue expands to its array, and anything else becomes a
    // one-element array, so plain and composite keys can be mixed.
    public void batchDelete(final Object[] values){
        BatchUpdateData bud = new BatchUpdateData(){
            public Object[] getRow(int index) {
                Object obj = values[index];
                if(obj instanceof KeyValue){
                    return ((KeyValue)obj).getValue();
                } else {
                    return new Object[]{obj};
                }
            }
            public int getRowNum() {
                return values.length;
            }
        };
        
        deleter.batchUpdate(bud);
    }
    
    public void batchUpdate(final List<T> dataBeans){
        final DBTable finalTable = dbTable;
        BatchUpdateData bud = new BatchUpdateData(){
            public Object[] getRow(int index) {
            	Object[] args=SqlCreator.getUpdateValues(finalTable, dataBeans.get(index), false);
                return args;
            }
            public int getRowNum() {
                return dataBeans.size();
            }
        };
        updater.batchUpdate(bud);
    }
    
    // Streams are gathered while the rows are built and closed in finally, whether the batch
    // succeeds or throws. A failure to close one stream is logged, and the remaining streams still
    // get closed.
    public void batchUpdateWithFile(final List<T> dataBeans){
        final DBTable finalTable = dbTable;
        final List streams = new ArrayList();
        BatchUpdateData bud = new BatchUpdateData(){
            public Object[] getRow(int index) {
                Object[] args=SqlCreator.getUpdateValues(finalTable, dataBeans.get(index), true);
                for(int i = 0; i < args.length; i++){
                    if(args[i] instanceof InputStream){
                        streams.add(args[i]);
                    }
                }
                return args;
            }
            public int getRowNum() {
                return dataBeans.size();
            }
        };
        try {
            updaterWithFile.batchUpdate(bud);
        } finally {
            for(int i = 0; i < streams.size(); i++){
                try {
                    ((InputStream)streams.get(i)).close();
                } catch (IOException e) {logger.error("",e);}
            }
        }
    }
    
    public void batchInsert(final List<T> dataBeans){
        final DBTable finalTable = dbTable;
        BatchUpdateData bud = new BatchUpdateData(){
            public Object[] getRow(int index) {
                Object[] args=SqlCreator.getInsertValues(finalTable, dataBeans.get(index));
                return args;
            }
            public int getRowNum() {
                return dataBeans.size();
            }
        };
        inserter.batchUpdate(bud);
    }
    
    // Null entries are skipped, and a bean that isn't a StatefulDatabean throws before any
    // statement runs. State 1 inserts, 3 updates and 2 deletes by key, while any other state is
    // ignored. The batches run as inserts, then updates, then deletes, and empty groups are
    // skipped. For example, A(1), B(3), C(2) give batchInsert([A]), batchUpdate([B]) and
    // batchDelete([KeyValue of C's keys]).
    public void save(List<T> list){
        
        List list_insert = new ArrayList();
        List list_update = new ArrayList();
        List list_delete = new ArrayList();
        
        for(int i = 0; i < list.size(); i++){
            T obj = list.get(i);
            if(obj == null)
                continue;
            
            if(!(obj instanceof StatefulDatabean)){
                throw new IllegalArgumentException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.121","bean{0}没有实现StatefulDatabean接口不能使用save方法", new Object[]{obj.getClass()}));
            }
        
            StatefulDatabean bean = (StatefulDatabean)list.get(i);
            // 1: 新增, 2: 删除, 3: 修改
            switch (bean.getState()) {
                case 1:
                    list_insert.add(bean);
                    break;
                case 2:
                    // Deleted beans are reduced to their key values and wrapped in KeyValue, so
                    // batchDelete binds every key column, including composite keys.
                    Object[] ids = SqlCreator.getKeyValues(dbTable, bean);
                    list_delete.add(new KeyValue(ids));
                    break;
                case 3:
                    list_update.add(bean);
                    break;
            }
        }
        if(!list_insert.isEmpty()) batchInsert(list_insert);
        if(!list_update.isEmpty()) batchUpdate(list_update);
        if(!list_delete.isEmpty()) batchDelete(list_delete.toArray(new Object[0]));
        
    }
}
