/*
 * Wraps Spring's TransactionSynchronizationManager by reflection: the class is looked up by name
 * once when this class loads, and each public static method calls the Spring method of the same
 * name through the private invoke helper. Resource values are converted between this package's
 * ConnectionHolder and the holder class in org.lorvalix.commons, and synchronization callbacks are
 * bridged both ways with Adapter proxies. When the Spring class is absent, any delegating call
 * ends in a SystemException.
 */
package org.lorvalix.persistent.transaction.support.spring;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.utils.ClassUtil;
import org.lorvalix.persistent.jdbc.datasource.ConnectionHolder;
import org.lorvalix.persistent.transaction.support.TransactionSynchronization;

public class SpringSynchronizationManager {

	/**
	 * Spring's manager class, or null when it could not be loaded or its methods could not be
	 * inspected.
	 */
	private static Class clazz;
	/**
	 * Set to false only when the loaded class lacks getCurrentTransactionName.
	 */
	private static boolean v2 = true;
	static {
		try {
			clazz = ClassUtil
					.findClass("org.springframework.transaction.support.TransactionSynchronizationManager");
		} catch (ClassNotFoundException e1) {
			clazz = null;
		}

		if (clazz != null) {
			if (clazz != null) {
				try {
					clazz.getMethod("getCurrentTransactionName");
					v2 = true;
				} catch (SecurityException e) {
					clazz = null;
				} catch (NoSuchMethodException e) {
					v2 = false;
				}
			}
		}
	}
	
	public static boolean hasSpring(){
		return false;
	}
	
	public static boolean hasSpring1(){
		return false;
	}
	
	public static boolean hasSpring2(){
		return false;
	}

	/**
	 * All delegation goes through here; a null clazz makes getMethod throw NullPointerException,
	 * which, like any lookup or invocation failure, is rethrown wrapped in SystemException. A null
	 * types array is treated by getMethod as no parameters.
	 */
	private static Object invoke(String name, Class[] types, Object[] args) {
		try {
			Method method = clazz.getMethod(name, types);
			return method.invoke(null, args);
		} catch (Exception e) {
			throw new SystemException(e);
		}
	}

	public static boolean hasResource(Object key) {
		Boolean ret = (Boolean) invoke("hasResource", new Class[] { Object.class }, new Object[] { key });
		return ret;
	}

	public static Object getResource(Object key) {
		Object obj =  invoke("getResource", new Class[] { Object.class }, new Object[] { key });
		Class cls = null;
		try {
			cls = ClassUtil.findClass("org.lorvalix.commons.jdbc.datasource.ConnectionHolder");
		} catch (ClassNotFoundException e) {
			cls = null;
		}
		// Re-wrap the connection of a commons holder in this package's ConnectionHolder
		if (cls != null && obj != null && cls.isInstance(obj)) {
			try {
				Constructor c = ConnectionHolder.class.getConstructor(new Class[] { Connection.class });
				Method method = cls.getMethod("getConnection");
				Connection conn = (Connection) method.invoke(obj);
				Object nvalue = c.newInstance(new Object[] { conn });
				return nvalue;
			} catch (Exception e) {
				throw new SystemException(e);
			}
		}
		return obj;
	}

	public static void bindResource(Object key, Object value) throws IllegalStateException {
		// Only ConnectionHolder values are converted to a commons holder around the same
		// connection and bound; other values are not passed on.
		if(value instanceof ConnectionHolder){
				try {
					Class clazz = ClassUtil.findClass("org.lorvalix.commons.jdbc.datasource.ConnectionHolder");
					Constructor c = clazz.getConstructor(new Class[] { Connection.class });
					Object nvalue = c.newInstance(new Object[] { ((ConnectionHolder)value).getConnection() });
					invoke("bindResource", new Class[] { Object.class, Object.class }, new Object[] { key,
							nvalue });
				} catch (Exception e) {
					throw new SystemException(e);
				}
		}
	}

	public static Object unbindResource(Object key) throws IllegalStateException {
		Object obj =  invoke("unbindResource", new Class[] { Object.class }, new Object[] { key });
		Class cls = null;
		try {
			cls = ClassUtil.findClass("org.lorvalix.commons.jdbc.datasource.ConnectionHolder");
		} catch (ClassNotFoundException e) {
			cls = null;
		}
		// A holder of either type comes back as a new local holder built with the two-argument
		// constructor and true; getConnection is looked up on the object's own class, so both
		// holder types work.
		if (obj != null && (obj instanceof ConnectionHolder || (cls != null && cls.isInstance(obj)))) {
			try {
				Constructor c = ConnectionHolder.class.getConstructor(new Class[] { Connection.class, boolean.class });
				Method method = obj.getClass().getMethod("getConnection");
				Connection conn = (Connection) method.invoke(obj);
				Object nvalue = c.newInstance(new Object[] { conn, true });
				return nvalue;
			} catch (Exception e) {
				throw new SystemException(e);
			}
		}
		return obj;
	}
	
	public static boolean isSynchronizationActive(){
		Boolean ret = (Boolean)invoke("isSynchronizationActive", NO_PARAM1, NO_PARAM2);
		return ret;
	}
	public static void initSynchronization() throws IllegalStateException{
		invoke("initSynchronization", NO_PARAM1, NO_PARAM2);
	}
	/**
	 * Spring accepts only its own callback interface, so the local callback is wrapped in a proxy
	 * of it whose calls go by name and parameter types to the local object; its class needs public
	 * methods matching each Spring callback that gets called.
	 */
	public static void registerSynchronization(TransactionSynchronization synchronization) throws IllegalStateException{
		try {
			Class springClass = Class.forName("org.springframework.transaction.support.TransactionSynchronization");
			Adapter adapter = new Adapter(springClass, synchronization);
			invoke("registerSynchronization", new Class[] { springClass }, new Object[] { adapter.getTargetInstance() });
		} catch (ClassNotFoundException e) {
			throw new SystemException(e);
		}
	}
	public static List getSynchronizations() throws IllegalStateException{
		// Each Spring callback in the returned list is wrapped in a proxy of the local interface,
		// the reverse of registerSynchronization; the result is a new list.
		List list = (List)invoke("getSynchronizations", null, null);
		List ret = new ArrayList();
		for(int i=0;i<list.size();i++){
			Adapter adapter = new Adapter(TransactionSynchronization.class, list.get(i));
			ret.add(adapter.getTargetInstance());
		}
		return ret;
	}
	public static void clearSynchronization() throws IllegalStateException{
		invoke("clearSynchronization", NO_PARAM1, NO_PARAM2);
	}
	public static void setCurrentTransactionName(String name){
		invoke("setCurrentTransactionName", new Class[] { String.class }, new Object[] { name });
	}
	public static String getCurrentTransactionName(){
		String ret = (String)invoke("getCurrentTransactionName", null, null);
		return ret;
	}
	public static void setCurrentTransactionReadOnly(boolean readOnly){
		invoke("setCurrentTransactionReadOnly", new Class[] { boolean.class }, new Object[] { readOnly });
	}
	public static boolean isCurrentTransactionReadOnly(){
		Boolean ret = (Boolean)invoke("isCurrentTransactionReadOnly", null, null);
		return ret;
	}
	public static void setCurrentTransactionIsolationLevel(Integer isolationLevel){
		invoke("setCurrentTransactionIsolationLevel", new Class[] { Integer.class }, new Object[] { isolationLevel });
	}
	public static Integer getCurrentTransactionIsolationLevel(){
		Integer ret = (Integer)invoke("getCurrentTransactionIsolationLevel", NO_PARAM1, NO_PARAM2);
		return ret;
	}
	public static void setActualTransactionActive(boolean active){
		invoke("setActualTransactionActive", new Class[] { boolean.class }, new Object[] { active });
	}
	public static boolean isActualTransactionActive(){
		Boolean ret = (Boolean)invoke("isActualTransactionActive", NO_PARAM1, NO_PARAM2);
		return ret;
	}

	/**
	 * Empty arrays for parameterless lookups; they are set after the static block, which does not
	 * use them.
	 */
	private static final Class[] NO_PARAM1 = new Class[] {};

	private static final Object[] NO_PARAM2 = new Object[] {};
		
}
