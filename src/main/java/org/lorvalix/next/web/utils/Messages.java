/*
 * Looks up localized web messages through one package bundle created once when the class loads,
 * and both get methods delegate to it.
 */
package org.lorvalix.next.web.utils;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * 在WEB端的消息查找工具类
 * 
 */
public class Messages {

	private static final ResourceBundle bundleSrv = ResourceBundle
			.getPackageBundle(Messages.class, true);

	private Messages() {

	}

	/**
	 * @param key
	 *            给定的key
	 * @return 根据当前的语言找到相应的信息，会查找符合语言标识的配置文件
	 */
	public static String get(String key) {
		return bundleSrv.get(key);
	}

	/**
	 * 
	 * @param key
	 *            给定的key
	 * @param params
	 *            参数，会被按照顺序替换到消息里面参数的占位符
	 * @return 根据当前的语言找到相应的信息，会查找符合语言标识的配置文件
	 */
	public static String get(String key, Object[] params) {
		return bundleSrv.get(key, params);
	}

	public static ResourceBundle getRsBundle() {
		// Fetches a new bundle on each call, passing false where the shared field passes true.
		return ResourceBundle.getPackageBundle(Messages.class, false);
	}
}
