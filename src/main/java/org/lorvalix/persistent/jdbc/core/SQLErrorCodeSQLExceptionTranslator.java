/*
 * Maps a SQLException to a data access exception subtype by looking its vendor error code up in
 * two configured code lists. One message is built from the task, the SQL and the driver's message.
 */
package org.lorvalix.persistent.jdbc.core;

import java.sql.SQLException;
import java.util.Arrays;

import org.lorvalix.persistent.dao.DataAccessException;
import org.lorvalix.persistent.dao.DataIntegrityViolationException;
import org.lorvalix.persistent.dao.InvalidDataAccessResourceUsageException;

/**
 * 按数据库错误代码翻译 SQLException。
 */
public class SQLErrorCodeSQLExceptionTranslator implements SQLExceptionTranslator {

    private final SQLErrorCodes errorCodes;

    public SQLErrorCodeSQLExceptionTranslator(SQLErrorCodes errorCodes) {
        this.errorCodes = errorCodes;
    }

    public DataAccessException translate(String task, String sql, SQLException ex) {
        // The numeric code is compared as text, so the configured lists must hold codes as decimal
        // strings.
        String code = String.valueOf(ex.getErrorCode());
        String msg = task + "; SQL [" + sql + "]; " + ex.getMessage();
        // binarySearch needs each array sorted in String order, e.g. "1062" before "942", or codes
        // can be missed. Grammar codes are checked first, so a code present in both lists gives
        // the grammar exception.
        if (Arrays.binarySearch(errorCodes.getBadSqlGrammarCodes(), code) >= 0) {
            return new InvalidDataAccessResourceUsageException(msg, ex);
        }
        if (Arrays.binarySearch(errorCodes.getDataIntegrityViolationCodes(), code) >= 0) {
            return new DataIntegrityViolationException(msg, ex);
        }
        // Unknown codes, including 0 when the driver sets none, fall back to the base type.
        return new DataAccessException(msg, ex);
    }
}
