/*
 * Loads the "framework.taglib" bundle twice at class initialisation, once with the flag true and
 * once with it false. The two copies are served as the server-side and client-side bundles, and
 * the private constructor keeps the class static-only.
 */
package org.lorvalix.next.taglib;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * 标签库的资源文件相关辅助类
 */
public class Messages {
    private static final ResourceBundle localeBundleSrv = ResourceBundle
            .getPackageBundle("framework.taglib", true);

    private static final ResourceBundle clientbundleSrv = ResourceBundle
            .getPackageBundle("framework.taglib", false);

    private Messages() {
    }

    /**
     * @return 标签库的服务端资原文件
     */
    public static ResourceBundle getLocaleBundle() {
        return localeBundleSrv;
    }

    /**
     * @return 标签库的客户端资原文件.
     */
    public static ResourceBundle getClientBundle() {
        return clientbundleSrv;
    }
}
