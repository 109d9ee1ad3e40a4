/*
 * Reads the whole character content of a Clob into a String, 1024 chars at a time.
 */
package org.lorvalix.persistent.jdbc.core;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 
 * RowMapperUtil提供的工具方法 
 * 
 *
 */
public class RowMapperUtil {
	private static final Log log = LogFactory.getLog(RowMapperUtil.class);

	/**
	 * 得到一个CLOB包括的字符串
	 * @param clob 一个CLOB文本对象   
	 * @return 返回CLOB的String值 但是可能是null
	 * @throws SQLException 如果数据管操作出现异常
	 */
	public static String getStringFromClob(Clob clob) throws SQLException {
		try {
			StringBuffer sb = new StringBuffer();
			Reader reader = clob.getCharacterStream();
			char cbuf[] = new char[1024];
			int iSize;
			// read returns -1 at end of stream, and each pass appends only the iSize chars it
			// actually filled.
			while((iSize = reader.read(cbuf)) != -1) {
				sb.append(cbuf, 0, iSize);
			}
			return sb.toString();
		}catch(IOException e) {
			log.error(e);
		}
		// Reached only after an IOException has been logged, so callers get null instead of an
		// exception.
		return null;
	}
	
}
