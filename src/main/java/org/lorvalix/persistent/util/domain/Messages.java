package org.lorvalix.persistent.util.domain;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * Utility class to get different properties files by locale or acquire
 * internationalization information.
 * 
 */
public class Messages {
	/** Properties file */
	private static final ResourceBundle bundleSrv = ResourceBundle
			.getPackageBundle(Messages.class, true);

	/**
	 * Static access only.
	 */
	private Messages() {
	}

	/**
	 * Gets internationalization information with key.
	 * 
	 * @param key
	 *            key
	 * @return internationalization information
	 */
	public static String getString(String key) {

		return bundleSrv.get(key);

	}

	/**
	 * Gets internationalization information with key and parameters which is
	 * used to format the information.
	 * 
	 * @param key
	 *            key
	 * @param parms
	 *            parameters
	 * @return formatted information
	 */
	public static String getString(String key, Object parms[]) {

		return bundleSrv.get(key, parms);

	}

	/**
	 * Gets ResourceBundle instance.
	 * 
	 * @return ResourceBundle instance
	 */
	public static ResourceBundle getRsBundle() {

		// Unlike the cached bundleSrv, this builds a new bundle on each call with the flag set to
		// false.
		return ResourceBundle.getPackageBundle(Messages.class, false);

	}

}
