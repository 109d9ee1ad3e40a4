/*
 * Maps a Java class to a java.sql.Types code by testing it against a fixed list in order,
 * returning Types.OTHER when nothing matches.
 */
package org.lorvalix.next.dao;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Types;

import org.lorvalix.next.upload.UploadFile;

/**
 * Java 类型到 java.sql.Types 的对应
 */
public class JavaTypeToSqlTypeUtil {

	/**
	 * A null class fails the equality tests and then makes isAssignableFrom throw
	 * NullPointerException; char and Character fall through to OTHER.
	 */
	public static int javaTypeToSqlParameterType(Class javaType) {
		if (javaType == String.class) {
			return Types.VARCHAR;
		}
		if (javaType == int.class || javaType == Integer.class) {
			return Types.INTEGER;
		}
		if (javaType == long.class || javaType == Long.class) {
			return Types.BIGINT;
		}
		if (javaType == short.class || javaType == Short.class) {
			return Types.SMALLINT;
		}
		if (javaType == byte.class || javaType == Byte.class) {
			return Types.TINYINT;
		}
		if (javaType == double.class || javaType == Double.class) {
			return Types.DOUBLE;
		}
		if (javaType == float.class || javaType == Float.class) {
			return Types.FLOAT;
		}
		if (javaType == boolean.class || javaType == Boolean.class) {
			return Types.BOOLEAN;
		}
		// Subclasses count as well, so any BigDecimal subclass gives DECIMAL.
		if (BigDecimal.class.isAssignableFrom(javaType)) {
			return Types.DECIMAL;
		}
		// java.sql.Date and Time are tested before the general java.util.Date check; both extend
		// java.util.Date and would otherwise come out as TIMESTAMP, which is where
		// java.sql.Timestamp ends up.
		if (javaType == java.sql.Date.class) {
			return Types.DATE;
		}
		if (javaType == java.sql.Time.class) {
			return Types.TIME;
		}
		if (java.util.Date.class.isAssignableFrom(javaType)) {
			return Types.TIMESTAMP;
		}
		// Raw bytes, any InputStream and UploadFile all give BLOB, so a field like Item.image is
		// bound as binary data.
		if (javaType == byte[].class || InputStream.class.isAssignableFrom(javaType)
				|| UploadFile.class.isAssignableFrom(javaType)) {
			return Types.BLOB;
		}
		return Types.OTHER;
	}
}
