/*
 * Loads the framework.jdbc message bundles once at class initialization and returns the same
 * shared instances on every call.
 */
package org.lorvalix.next.jdbc;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * 提供jdbc包的错误消息抛出类的消息读取。
 *
 */
public class Messages {
	private Messages() {
	};

	private static final ResourceBundle localeBundleSrv = ResourceBundle
			.getPackageBundle("framework.jdbc", true);

	/**
	 * Same package name as the bundle above; only the false flag passed to getPackageBundle
	 * differs.
	 */
	private static final ResourceBundle clientbundleSrv = ResourceBundle
			.getPackageBundle("framework.jdbc", false);

	/**
	 * Localized bundle
	 */
	public static ResourceBundle getLocaleBundle() {
		return localeBundleSrv;
	}

	/**
	 * Client messages bundle
	 */
	public static ResourceBundle getClientBundle() {
		return clientbundleSrv;
	}
}
