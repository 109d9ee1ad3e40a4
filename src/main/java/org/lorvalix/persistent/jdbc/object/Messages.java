/*
 * Serves message strings from this package's resource bundle, which is loaded once into a static
 * field with the flag true; getRsBundle asks for the bundle again with false.
 */
package org.lorvalix.persistent.jdbc.object;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * 加载本包中的resource bundle
 */
public class Messages {
  private static final ResourceBundle bundleSrv = ResourceBundle.getPackageBundle(Messages.class, true);
  
  private Messages() {}

  public static String getString(String key) {
      return bundleSrv.get(key);
  }

  public static String getString(String key, Object[] values) {
      return bundleSrv.get(key, values);
  }
  public static ResourceBundle getRsBundle(){
	  return ResourceBundle.getPackageBundle(Messages.class, false);
  }
}
