package org.lorvalix.demo.fact;

import org.lorvalix.next.i18n.ResourceBundle;

public class Messages {
	
	/**
	 * Message source
	 */
	private final static ResourceBundle bundleSrv =
		ResourceBundle.getPackageBundle(Messages.class, true);
	
	/**
	 * Default constructor
	 */
	private Messages() {
	}

	/**
	 * Get message by key
	 * @param key of the message to get
	 * @return the message
	 */
	public static String get(String key) {
		return bundleSrv.get(key);
	}

	/**
	 * Get message by key and object
	 * @param key of the message to get
	 * @param object to parse
	 * @return the message
	 */
	public static String get(String key, Object []object) {
		// Fills the message's placeholders with the given arguments.
		return bundleSrv.get(key, object);
	}

	/**
	 * Get resource bundle
	 * @return the bundle
	 */
	public static ResourceBundle getResourceBundle() {
		// Loaded without the extra flag used for bundleSrv; BusinessException looks up its message
		// keys in this bundle.
		return ResourceBundle.getPackageBundle(Messages.class);
	}

}
