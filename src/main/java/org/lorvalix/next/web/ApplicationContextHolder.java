/*
 * Static slot for the ApplicationContext. It stays null until ApplicationContext.init stores its
 * instance through the package-private setter.
 */
package org.lorvalix.next.web;

public class ApplicationContextHolder {
	private static ApplicationContext app;
	public static ApplicationContext getApplicationContext(){
		return app;
	}
	static void setApplicationContext(ApplicationContext app){
		ApplicationContextHolder.app=app;
	}
}
