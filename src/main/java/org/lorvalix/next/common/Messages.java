/*
 * Loads the framework.common resource bundle twice when the class loads, once with the flag true
 * and once with false, and hands the bundles out through static getters.
 */
package org.lorvalix.next.common;

import org.lorvalix.next.i18n.ResourceBundle;

public class Messages {
	
	private static final ResourceBundle localeBundleSrv = ResourceBundle
			.getPackageBundle("framework.common", true);
	private static final ResourceBundle clientbundleSrv = ResourceBundle
			.getPackageBundle("framework.common", false);

	private Messages() {
	}

	public static ResourceBundle getLocaleBundle() {
		return localeBundleSrv;
	}

	public static ResourceBundle getClientBundle() {
		return clientbundleSrv;
	}
}
