package org.lorvalix.next.util;

/**
 * 把字符串转换成javaScript定义的字符串。
 * 
 */
public class StringUtil {

	/**
	 * 把字符串转换成javaScript定义的字符串，如回车换行等。
	 * 
	 * @param html
	 *            字符串
	 * @return  转换后的字符串
	 */
	public static String parse(String html) {
		// 将'字符转为\'
		String aposEx = "'";
		// Each ' becomes \'; the replacement needs four backslashes to emit one.
		html = html.replaceAll(aposEx, "\\\\'");
		// 将空白字符替换为空格
		String regEx = "\\s";
		// Every whitespace character, newlines and tabs included, becomes one space.
		String s = html.replaceAll(regEx, " ");

		return s;
	}
}
