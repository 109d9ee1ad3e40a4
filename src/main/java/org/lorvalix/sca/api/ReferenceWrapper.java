package org.lorvalix.sca.api;

/**
 * ReferenceWrapper
 * 请求代理接口
 */
public interface ReferenceWrapper {

	/**
	 * 插入 Reference 时的操作
	 * @param oj - 注入的对象，是component实现本身
	 * @param wire - 注入对象对应Reference的wire
	 * @throws Exception
	 */
	void add(Object oj, Wire wire) throws Exception;
	
	/**
	 * 移除 Reference 时的操作
	 * @param oj - 注入的对象
	 * @param wire - 注入对象对应Reference的wire
	 * @throws Exception
	 */
	void remove(Object oj, Wire wire) throws Exception;
}
