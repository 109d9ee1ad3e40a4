/*
 * Static lookups of package messages by key, optionally formatted with arguments, through one
 * bundle cached when the class loads.
 */
package org.lorvalix.sca.impl.ws.axis2;

import org.lorvalix.next.i18n.ResourceBundle;

public class Messages {

	private static final ResourceBundle bundleSrv  = ResourceBundle.getPackageBundle(Messages.class, true);

	private Messages() {
	}

	public static String get(String key) {
		return bundleSrv.get(key);
	}

	public static String get(String key, Object[] args) {
		return bundleSrv.get(key, args);
	}

	/**
	 * Looks the bundle up again on every call with false, rather than returning the cached field
	 * that was fetched with true.
	 */
	public static ResourceBundle getRsBundle() {
		return ResourceBundle.getPackageBundle(Messages.class, false);
	}
}
