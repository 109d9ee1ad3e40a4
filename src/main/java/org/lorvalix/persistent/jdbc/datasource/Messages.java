/*
 * Looks up package messages by key, optionally filling in arguments, through one bundle loaded
 * once per class; getRsBundle instead fetches the bundle on each call, passing false.
 */
package org.lorvalix.persistent.jdbc.datasource;

import org.lorvalix.next.i18n.ResourceBundle;

public class Messages {
	private static final ResourceBundle bundleSrv = ResourceBundle.getPackageBundle(Messages.class,
			true);

	/**
	 * Only static lookups are offered, so no instances are made.
	 */
	private Messages() {
	}

	public static String getString(String key) {
		return bundleSrv.get(key);
	}

	public static String getString(String key, Object[] args) {
		return bundleSrv.get(key, args);
	}
	
	public static ResourceBundle getRsBundle() {
		return ResourceBundle.getPackageBundle(Messages.class, false);
	}
}
