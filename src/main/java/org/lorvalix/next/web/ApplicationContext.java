package org.lorvalix.next.web;

import javax.servlet.ServletContext;

import org.lorvalix.next.commons.prefs.Preferences;
import org.lorvalix.next.commons.prefs.PreferencesService;
import org.lorvalix.next.commons.prefs.PreferencesServicePropsImpl;

public class ApplicationContext {
	public final static String KEY_APP_CONTEXT="org.lorvalix.next.web.ApplicationContext";
	
	private PreferencesService prefs;
	private ServletContext sc;
	/**
	 * Usable only after init. Before that prefs is null and this throws NullPointerException.
	 */
	public Preferences getSystemPreferences(){
		return prefs.getSystemPreferences();
	}
	public Preferences getUserPreferences(String username){
		return prefs.getUserPreferences(username);
	}
	/**
	 * The preferences service is created first; only then is the context published as a servlet
	 * context attribute and in the static holder.
	 */
	public void init(ServletContext sc){
		this.sc=sc;
		prefs=new PreferencesServicePropsImpl(sc);
		sc.setAttribute(KEY_APP_CONTEXT, this);
		ApplicationContextHolder.setApplicationContext(this);
	}
	public ServletContext getServletContext(){
		return sc;
	}
}
