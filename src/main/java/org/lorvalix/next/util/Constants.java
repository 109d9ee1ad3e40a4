package org.lorvalix.next.util;

/**
 * 常量接口
 * 
 */
public interface Constants {
	/**
	 * 容器模板类型
	 */
	String CONTAINER = "container";

	/**
	 * 区域模板类型
	 */
	String REGION = "region";

	/**
	 * 组件模板类型
	 */
	String WIDGET = "widget";
}
