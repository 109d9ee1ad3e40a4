/*
 * Defines how large binary and character values are put into PreparedStatement parameters, either
 * from a whole byte array or from a stream of stated length; close releases whatever an
 * implementation allocated.
 */
package org.lorvalix.persistent.jdbc.support.lob;

import java.io.InputStream;
import java.io.Reader;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 向 PreparedStatement 设置大字段参数。
 */
public interface LobCreator {

    void setBlobAsBytes(PreparedStatement ps, int paramIndex, byte[] content) throws SQLException;

    /**
     * contentLength is the number of bytes the stream is expected to supply.
     */
    void setBlobAsBinaryStream(PreparedStatement ps, int paramIndex, InputStream contentStream, int contentLength)
            throws SQLException;

    void setClobAsAsciiStream(PreparedStatement ps, int paramIndex, InputStream asciiStream, int contentLength)
            throws SQLException;

    void setClobAsCharacterStream(PreparedStatement ps, int paramIndex, Reader characterStream, int contentLength)
            throws SQLException;

    /**
     * 释放本对象创建的大字段资源
     */
    void close();
}
