package org.lorvalix.sca.api;

/**
 * Wire
 */
public interface Wire {
	
	/**
	 * 获取调用关系源
	 * @return
	 */
	Port getFrom();
	
	/**
	 * 获取调用关系目标
	 * @return
	 */
	Port getTo();
}
