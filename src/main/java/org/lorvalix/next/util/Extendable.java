package org.lorvalix.next.util;

/**
 * 提供对组件扩展配置方法的接口。
 * 
 */
public interface Extendable {
	/**
	 * 提供对组件的扩展配置。
	 * 
	 * @param id
	 *            组件实例的id
	 */
	void extendConfig(String id);
}
