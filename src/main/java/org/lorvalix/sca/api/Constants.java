/*
 * Holds string keys for binding types and the Java implementation type; Port.getInvoker takes
 * binding keys like these.
 */
package org.lorvalix.sca.api;

/**
 * Constants
 * 常量类
 */
public interface Constants {
	
	/**
	 * SCA 服务绑定类型
	 */
	public static final String JAVASCABINDING = "binding.java";
	
	public static final String WSBINDING = "binding.ws";
	
	public static final String JSONRPCBINDING = "binding.jsonrpc";
	
	public static final String RMIBINDING = "binding.rmi";
	
	/**
	 * 组件实现类型：SCA
	 */
	public static final String JAVASCAIMPL = "impl.java";
}
