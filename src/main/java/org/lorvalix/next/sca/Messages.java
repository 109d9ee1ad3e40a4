/*
 * Holds two framework.sca bundles, created once at class load and differing only in the boolean
 * flag. They are exposed through static getters on a class that cannot be instantiated.
 */
package org.lorvalix.next.sca;

import org.lorvalix.next.i18n.ResourceBundle;

public class Messages {
	private static final ResourceBundle localeBundleSrv = ResourceBundle
			.getPackageBundle("framework.sca", true);
	private static final ResourceBundle clientbundleSrv = ResourceBundle
			.getPackageBundle("framework.sca", false);

	private Messages() {
	}

	public static ResourceBundle getLocaleBundle() {
		return localeBundleSrv;
	}

	public static ResourceBundle getClientBundle() {
		return clientbundleSrv;
	}
}
