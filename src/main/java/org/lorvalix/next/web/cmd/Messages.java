/*
 * Gives static access to this package's message strings, looked up by code, with optional
 * arguments.
 */
package org.lorvalix.next.web.cmd;

import org.lorvalix.next.i18n.ResourceBundle;

public class Messages {
	private static final ResourceBundle bundleSrv = ResourceBundle
			.getPackageBundle(Messages.class, true);

	private Messages() {
	}

	public static String get(String code) {
		return bundleSrv.get(code);
	}

	public static String get(String code, Object[] args) {
		return bundleSrv.get(code, args);
	}

	/**
	 * Asks for the bundle again with the flag false on every call, instead of reusing the stored
	 * one built with true.
	 */
	public static ResourceBundle getRsBundle() {
		return ResourceBundle.getPackageBundle(Messages.class, false);
	}
}
