package org.lorvalix.next.xml.core;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * 基本异常类
 */
abstract public class BaseException extends RuntimeException {
	
	private static final long serialVersionUID = -957624911499126765L;

	public BaseException(String message){
        super(message);
    }

    public BaseException(String msg, Throwable cause){
        super(msg, cause);
    }

    public BaseException(Throwable cause){
        super(cause);
    }
    /**
     * 构造函数
     * @param bundle 国际化支持
     * @param key 键值
     * @param defaultMsg 默认消息值
     */
    public BaseException(ResourceBundle bundle, String key,String defaultMsg){
    	// The message is looked up through the server bundle once, when the exception is built; a
    	// null bundle throws NullPointerException here instead.
    	super(bundle.getServerBundle().getLocaleMsg(key, defaultMsg));
    }
    /**
     * 构造函数
     * @param bundle 国际化支持
     * @param key 键值
     * @param defaultMsg 默认消息值
     * @param t 异常
     */
    public BaseException(ResourceBundle bundle, String key,String defaultMsg,Throwable t){
    	super(bundle.getServerBundle().getLocaleMsg(key, defaultMsg),t);
    }
    /**
     * 构造函数
     * @param bundle 国际化支持
     * @param key 键值
     * @param defaultMsg 默认消息值
     * @param args 参数
     */
    public BaseException(ResourceBundle bundle, String key,String defaultMsg,Object[] args){
    	// The args go to the lookup together with the key and default, so the finished message is
    	// fixed at construction.
    	super(bundle.getServerBundle().getLocaleMsg(key, defaultMsg,args));
    }
    /**
     * 构造函数
     * @param bundle 国际化支持
     * @param key 键代码
     * @param defaultMsg 默认消息值
     * @param args 参数
     * @param t 异常
     */
    public BaseException(ResourceBundle bundle, String key,String defaultMsg,Object[] args,Throwable t){
    	super(bundle.getServerBundle().getLocaleMsg(key, defaultMsg,args),t);
    }
}
