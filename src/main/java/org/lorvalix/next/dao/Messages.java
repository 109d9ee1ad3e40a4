/*
 * Looks up localized messages for this package through one shared bundle loaded when the class
 * initializes.
 */
package org.lorvalix.next.dao;

import org.lorvalix.next.i18n.ResourceBundle;

public class Messages {

	private static final ResourceBundle bundleSrv = ResourceBundle.getPackageBundle(Messages.class, true);

	private Messages() {
	}

	public static String get(String key) {
		return bundleSrv.get(key);
	}

	public static String get(String key, Object[] args) {
		return bundleSrv.get(key, args);
	}
	
	public static ResourceBundle getRsBundle(){
		// Fetches the package bundle anew, passing false where the shared bundle passed true.
		return ResourceBundle.getPackageBundle(Messages.class, false);
	}
}
