/*
 * Holds two bundles for the framework.mvc package. Both are built once when the class loads and
 * are returned as the same instances on every call. They differ only in the boolean passed to
 * getPackageBundle.
 */
package org.lorvalix.next.mvc;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * 消息解析管理类
 */
public class Messages {

	/**
	 * 本地化消息解析器
	 */
	private static final ResourceBundle localeBundleSrv=ResourceBundle.getPackageBundle("framework.mvc", true);
    
	/**
	 * 客户端消息解析器
	 */
	private static final ResourceBundle clientbundleSrv=ResourceBundle.getPackageBundle("framework.mvc", false);
	
	
	/**
	 * Private so the class is used only through its static getters.
	 */
	private Messages(){
    }
    /**
     * 获取本地化消息解析器
     * @return
     */
    public static ResourceBundle getLocaleBundle(){
        return localeBundleSrv;
    }
    /**
     * 获取客户端消息解析器
     * @return
     */
    public static ResourceBundle getClientBundle(){
        return clientbundleSrv;
    }
}
