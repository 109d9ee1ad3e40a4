/*
 * Formats the current time in the JVM default time zone; a new formatter per call means no
 * SimpleDateFormat instance, which is not thread-safe, is shared.
 */
package org.lorvalix.next.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 当前时间
 */
public class CurrentDate {

	/**
	 * @return 当前日期时间，yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
