/*
 * Looks up this package's message text by key, optionally filling in arguments, through one
 * package bundle shared by both get methods.
 */
package org.lorvalix.sca.assembly.xml.parser;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * 获取消息属性文件中配置的描述
 */
public class Messages
{
    private static final ResourceBundle bundleSrv = ResourceBundle.getPackageBundle(Messages.class, true);

    private Messages()
    {
    }

    public static String get(String key)
    {
        return bundleSrv.get(key);
    }

    public static String get(String key, Object[] arguments)
    {
        return bundleSrv.get(key, arguments);
    }

    public static ResourceBundle getRsBundle()
    {
        // Builds a separate bundle with the flag false rather than returning the shared one.
        return ResourceBundle.getPackageBundle(Messages.class, false);
    }
}
