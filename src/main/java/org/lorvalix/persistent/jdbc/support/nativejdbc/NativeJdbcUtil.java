/*
 * Unwraps one layer: an ExtendedConnection yields its nested connection, and any other connection,
 * null included, comes back as given.
 */
package org.lorvalix.persistent.jdbc.support.nativejdbc;

import java.sql.Connection;

import org.lorvalix.persistent.jdbc.datasource.ExtendedConnection;

/**
 * 取得连接池包装之下的原生连接。
 */
public class NativeJdbcUtil {

    public static Connection getNativeConnection(Connection con) {
        if (con instanceof ExtendedConnection) {
            return ((ExtendedConnection) con).getNest();
        }
        return con;
    }
}
