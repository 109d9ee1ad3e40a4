/*
 * Turns every result row into a HashMap from camel-cased column name to string value, and offers
 * lookups of one column from a row.
 */
package org.lorvalix.next.dao;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.lorvalix.persistent.jdbc.object.MappingSqlQuery;

/**
 * 以列名匹配的方式访问
 *
 */
public class MappedQueryer extends MappingSqlQuery
{
    
    public MappedQueryer(DataSource ds,String sql){
        super(ds,sql);        
    }
    
    public MappedQueryer(){
        
    }
    
    /**
     * Timestamp columns are read with getTimestamp and all others with getObject. Each value
     * becomes String.valueOf text, and SQL NULL becomes "", so NULL and empty text look alike.
     * Keys go through dbNameToJavaName, so USER_NAME becomes userName, and two columns that
     * convert to the same key keep the later value.
     */
    protected Object mapRow(ResultSet rs,int rowNum) throws SQLException{
        Map map = new HashMap();
        ResultSetMetaData metadata=rs.getMetaData();
        int n = metadata.getColumnCount();
        Object value = null;
        String vString=null;
        for(int i = 1; i <= n; i++){
            String name = metadata.getColumnName(i);
            if (metadata.getColumnType(i) == Types.TIMESTAMP) {
            	value=rs.getTimestamp(i);
            } else {
            	value = rs.getObject(i);
            }          
            if(value==null){
            	vString="";	
            }else{
                vString=String.valueOf(value);
            }
            
            map.put( NameUtil.dbNameToJavaName(name), vString);
        }
        return map;
    }
    
    /**
     * Runs with no parameters and reads only the first row. Returns null when there are no rows or
     * the key is absent, and the name must be in converted form, such as userName.
     */
    public String getObject(String columnName){
        List list = execute();
        Map map = null;
        String value = null;
        if(list.size()>0){
            map = (Map)list.get(0);
            value = (String)map.get(columnName);
        }
        return value;
    }
    
    /**
     * Returns null when findObject yields no map for these parameters.
     */
    public String getObject(Object[] parameters, String columnName){
        Map map = (Map)findObject(parameters);
        if(map == null){
            return null;
        }
        String value = (String)map.get(columnName);
        return value;
    }
}
