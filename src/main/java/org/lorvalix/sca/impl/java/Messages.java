/*
 * Static lookups that turn message ids into text through one bundle for this package, with
 * optional parameters for placeholders.
 */
package org.lorvalix.sca.impl.java;

import org.lorvalix.next.i18n.ResourceBundle;

public class Messages {
	private static final ResourceBundle bundleSrv = ResourceBundle.getPackageBundle(Messages.class, true);

	private Messages() {}

	public static String get(String msgId) {
		return bundleSrv.get(msgId);
	}

	public static String get(String msgId, Object[] params) {
		return bundleSrv.get(msgId, params);
	}

	public static ResourceBundle getRsBundle() {
		// Calls the package bundle lookup again with the flag false on each call, instead of
		// returning the field built with true.
		return ResourceBundle.getPackageBundle(Messages.class, false);
	}

}
