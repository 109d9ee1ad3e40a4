/*
 * Serves this package's message strings, plain or filled with arguments, from one bundle that is
 * loaded once when the class initializes.
 */
package org.lorvalix.persistent.jdbc.core;

import org.lorvalix.next.i18n.ResourceBundle;

public class Messages {
    
    private static final ResourceBundle bundleSrv = ResourceBundle.getPackageBundle(Messages.class,true);
    
    private Messages() {
    }
    
    public static String getString(String key) {        
        return bundleSrv.get(key);
    }
    
    public static String getString(String key,Object args[]) {       
        return bundleSrv.get(key, args);
    }

    public static ResourceBundle getRsBundle(){
    	// Looks the bundle up again on every call, passing false where the cached field passed
    	// true.
    	return ResourceBundle.getPackageBundle(Messages.class,false);
    }
}
