/*
 * Chooses the SQL string-concatenation operator for a DataSource from the DBAdapter that
 * DbAdapterFactory resolves for it.
 */
package org.lorvalix.next.dao;

import javax.sql.DataSource;

import org.lorvalix.persistent.jdbc.db.adapter.DB2Adapter;
import org.lorvalix.persistent.jdbc.db.adapter.DBAdapter;
import org.lorvalix.persistent.jdbc.db.adapter.DbAdapterFactory;
import org.lorvalix.persistent.jdbc.db.adapter.KingbaseAdapter;
import org.lorvalix.persistent.jdbc.db.adapter.OracleAdapter;
import org.lorvalix.persistent.jdbc.db.adapter.SQLServer2005Adapter;
import org.lorvalix.persistent.jdbc.db.adapter.SQLServerAdapter;

public class DbFunctionFactory {
	public static String getStringJoinFunction(DataSource ds){
	    
        DBAdapter dba = DbAdapterFactory.getInstance().getDBAdapter(ds);
        // This branch returns the same value as the fallback, so only the SQLServerAdapter and
        // SQLServer2005Adapter classes change the result, to "+"; any other adapter gets "||".
        if(dba instanceof OracleAdapter || dba instanceof DB2Adapter 
                || dba instanceof KingbaseAdapter){
            return "||";
        }else if(dba instanceof SQLServerAdapter || dba instanceof SQLServer2005Adapter){
            return "+";
        }
        return "||";
	}
}
