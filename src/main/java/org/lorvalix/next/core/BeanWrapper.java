/*
 * Wraps one bean object and reads or writes its properties by reflection, using the per-class
 * getter and setter Method maps that BeanCache supplies. Both constructors resolve that cached
 * data once, so each later lookup is a map read; the Class-based constructor also creates the bean
 * through its no-argument constructor. The column-based methods go through the class's DBTable to
 * turn a column name into a property name before calling the setter. Reflection failures are
 * rethrown as SystemException naming the bean class and property.
 */
package org.lorvalix.next.core;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.lorvalix.next.dao.DBField;
import org.lorvalix.next.dao.DBTable;
import org.lorvalix.next.mvc.Messages;

public class BeanWrapper {
	/**
	 * Shared zero-length argument array passed to every getter invocation.
	 */
	private static Object[] emptyArgs = new Object[0];

	private BeanCache.BeanData beanData;

	private Object bean;

	public BeanWrapper(final Object bean) {
		Assert.notNull(bean);
		this.bean = bean;
		final Class clazz = bean.getClass();
		this.beanData = BeanCache.getBeanData(clazz);
	}

	public BeanWrapper(Class clazz) {
		Assert.notNull(clazz);
		try {
			// newInstance needs an accessible no-argument constructor; any failure, including an
			// exception thrown by that constructor, becomes a SystemException carrying the class
			// name.
			this.bean = clazz.newInstance();
		} catch (Exception e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg(
					"FRAMEWORK.MVC.147", "创建Bean实例失败({0})",
					new Object[] { clazz.getName() }), e);
		}
		this.beanData = BeanCache.getBeanData(clazz);
	}

	public boolean isWritableProperty(final String name) {
		return this.beanData.writableProps.containsKey(name);
	}

	public Iterator<String> getReadable() {
		return this.beanData.readableProps.keySet().iterator();
	}

	public Iterator<String> getWritable() {
		return this.beanData.writableProps.keySet().iterator();
	}

	public Method getWriteMethod(final String name) {
		return this.beanData.writableProps.get(name);
	}

	public Method getReadMethod(final String name) {
		return this.beanData.readableProps.get(name);
	}

	public boolean isReadableProperty(final String name) {
		return this.beanData.readableProps.containsKey(name);
	}

	public Object getBean() {
		return this.bean;
	}

	public Object getPropertyValue(final String name) {
		// An unknown property name gives a null Method, so the invoke inside the try fails and the
		// caller gets a SystemException rather than null.
		final Method getMethod = this.beanData.readableProps.get(name);
		try {
			return getMethod.invoke(this.bean, emptyArgs);
		} catch (Exception e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg(
					"FRAMEWORK.MVC.148", "获取bean属性出错({0}#{1})",
					new Object[] { this.bean.getClass().getName(), name }), e);
		}
	}
	
	/**
	 * Unknown column names are ignored; a matched column goes through setPropertyValue, so no type
	 * conversion happens here and the value must already fit the setter's parameter.
	 */
	public void setColumnValue(String columnName, Object value) {
    	DBTable table = this.beanData.dbtable;    	
    	DBField field = table.getFieldByColumnName(columnName);
    	if (field != null) {
    		String fieldName = field.getProperyName();
    		field.getType();
    		this.setPropertyValue(fieldName, value);
    	}

	}

    /**
     * The column is matched case-insensitively against each DBField's column name; null means no
     * field maps to it.
     */
    public String getPropertyByColumn(String column){
    	DBTable table = this.beanData.dbtable;    	
    	DBField field = table.getFieldByColumnName(column);
    	if (field != null) {
    		String property = field.getProperyName();
    		return property;
    	}    	
    	return null;
    
    }
    
    /**
     * Returns null when the class has no DBTable, otherwise the table's id field names.
     */
    public String[] getBeanIds(){
    	DBTable table = this.beanData.dbtable;
    	if (table != null) {
    		String[] ids = table.getIds();
    		return ids;
    	}
    	return null;
    }	
	public void setPropertyValue(final String name, final Object value) {
		final Method setMethod = this.beanData.writableProps.get(name);
		try {
			setMethod.invoke(this.bean, value);
		} catch (Exception e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg(
					"FRAMEWORK.MVC.149", "设置bean属性出错({0}#{1})",
					new Object[] { this.bean.getClass().getName(), name }), e);
		}
	}

	/**
	 * The setter's first parameter type is preferred; the getter fallback also reads parameter
	 * types, so a property whose getter takes no arguments yields null here.
	 */
	public Class getPropertyType(final String name) {
		Method method = this.beanData.writableProps.get(name);
		if(method!=null){
			Class paramType[] = method.getParameterTypes();
			if(paramType.length>0)
				return method.getParameterTypes()[0];
			else
				return null;
		}
		method = this.beanData.readableProps.get(name);
		if(method!=null){
			Class paramType[] = method.getParameterTypes();
			if(paramType.length>0)
				return method.getParameterTypes()[0];
			else
				return null;
		}else return null;				
	}	

}
