/*
 * Sets large values through the plain PreparedStatement setters, so no LOB objects are created and
 * close has nothing to release. Binary and ASCII streams always pass the given length on; the
 * character stream uses the length-free setter when the length is not positive.
 */
package org.lorvalix.persistent.jdbc.support.lob;

import java.io.InputStream;
import java.io.Reader;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 用标准 JDBC 调用设置大字段，适用于 Oracle 及其它数据库。
 */
public class OracleLobCreator implements LobCreator {

    public void setBlobAsBytes(PreparedStatement ps, int paramIndex, byte[] content) throws SQLException {
        ps.setBytes(paramIndex, content);
    }

    public void setBlobAsBinaryStream(PreparedStatement ps, int paramIndex, InputStream contentStream,
            int contentLength) throws SQLException {
        // Unlike the character case, a zero or negative length is passed straight to the driver
        // here.
        ps.setBinaryStream(paramIndex, contentStream, contentLength);
    }

    public void setClobAsAsciiStream(PreparedStatement ps, int paramIndex, InputStream asciiStream,
            int contentLength) throws SQLException {
        ps.setAsciiStream(paramIndex, asciiStream, contentLength);
    }

    public void setClobAsCharacterStream(PreparedStatement ps, int paramIndex, Reader characterStream,
            int contentLength) throws SQLException {
        // A length of 0 or less means the length is not known: the whole reader is read.
        if (contentLength > 0) {
            ps.setCharacterStream(paramIndex, characterStream, contentLength);
        } else {
            ps.setCharacterStream(paramIndex, characterStream);
        }
    }

    public void close() {
        // nothing was allocated
    }
}
