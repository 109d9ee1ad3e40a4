package org.lorvalix.sca.api;

import java.util.List;

/**
 * Interface
 */
public interface Interface extends Naming {
	
	/**
	 * 接口类型
	 * @return
	 */
	String getType();

	/**
	 * 设置接口类型
	 * @param type
	 */
	void setType(String type);
	
	/**
	 * 获取接口文本
	 * @return
	 */
	String getInterfaceContent();

	/**
	 * 设置接口文本
	 * @param interfaceContent
	 */
	void setInterfaceContent(String interfaceContent);
	
	/**
	 * 获取接口操作
	 * @return
	 */
	List<Operation> getOperations();

	/**
	 * 设置接口操作
	 * @param operations
	 */
	void setOperations(List<Operation> operations);
	
	/**
	 * 是否远程访问，即是否支持 java remote
	 * @return true or false
	 */
	boolean isRemotable();
	
	/**
	 * 获得接口类
	 * @return Class
	 */
	Class<?> getInterfaceClass();
	
	/**
	 * 设置接口类
	 * @param interfaceClass
	 */
	void setInterfaceClass(Class<?> interfaceClass);
}
