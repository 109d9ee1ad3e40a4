package org.lorvalix.next.commons.nenum;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * 本组件使用的国际化工具。
 */


public class Messages {
    /**
     * The bundle is taken once at class load for this package.
     */
    private static final ResourceBundle bundleSrv =
            ResourceBundle.getPackageBundle(Messages.class, true);

    private Messages() {
    }
    
    /**
     * 获得资源键<code>key</code>对应的国际化资源串（无参数）。
     *
     * @param key 资源键
     * @return 资源串
     */
    
    public static String get(String key) {
        return bundleSrv.get(key);
    }
    
    /**
     * 获得资源键<code>key</code>对应的国际化资源串（带参数）。
     *
     * @param key    资源键
     * @param params 参数
     * @return 资源串
     */
    
    public static String get(String key, Object[] params) {
        return bundleSrv.get(key, params);
    }

    /**
     * 获取当前命名空间下的国际化资源句柄。
     * 
     * @return 国际化资源句柄
     */
    
    public static ResourceBundle getResourceBundle() {
        // A new lookup each call, without the flag used for the cached bundle.
        return ResourceBundle.getPackageBundle(Messages.class);
    }
}
