/*
 * A class that cannot be instantiated resolves this package's message keys, with or without format
 * arguments, through a bundle loaded once at class initialization.
 */
package org.lorvalix.sca.invoke;

import org.lorvalix.next.i18n.ResourceBundle;

public class Messages {
	
	private Messages(){};
	
	private static final ResourceBundle bundleSrv  = ResourceBundle.getPackageBundle(Messages.class, true);
	
	public static String get(String key){
		return bundleSrv.get(key);
	}
	
	public static String get(String key, Object[] args){
		return bundleSrv.get(key, args);
	}	
	
	/**
	 * Each call makes a fresh lookup with false instead of returning the shared field.
	 */
	public static ResourceBundle getRsBundle(){
		return ResourceBundle.getPackageBundle(Messages.class, false);
	}

}
