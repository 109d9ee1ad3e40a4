package org.lorvalix.sca.api;

/**
 * Naming
 */
public interface Naming {
	
	/**
	 * 获取名称
	 * @return
	 */
	String getName();
	
	/**
	 * 设置名称
	 * @param name
	 */
	void setName(String name);
	
	/**
	 * 获取ID
	 * @return
	 */
	String getId();
	
	/**
	 * 设置ID
	 * @param id
	 */
	void setId(String id);
}
