/*
 * Looks up message text by key, with optional parameters filled in, from a package resource bundle
 * loaded once; getRsBundle instead fetches the package bundle again with the flag set to false.
 */
package org.json;

import org.lorvalix.next.i18n.ResourceBundle;

public class Messages {
	/**
	 * 信息资源
	 */
	private static final ResourceBundle bundleSrv = ResourceBundle
			.getPackageBundle(Messages.class,true);

	private Messages() {
	}

	/**
	 * 获得信息
	 * @param key
	 * @return
	 */
	public static String get(String key) {
		return bundleSrv.get(key);
	}

	/**
	 * 获得动态信息
	 * @param key
	 * @param params
	 * @return
	 */
	public static String get(String key, Object[] params) {
		return bundleSrv.get(key, params);
	}

	public static ResourceBundle getRsBundle() {
		return ResourceBundle.getPackageBundle(Messages.class,false);
	}
}
