package org.lorvalix.next.util;

/**
 * 
 * 所有监听器的监听者所实现的接口
 */
public interface Observable {

	/**
	 * Always null; every implementing class inherits it as a constant.
	 */
	String END = null;
	
	/**
	 * 给对象添加监听器
	 * 
	 * @param eventName
	 *            事件名称
	 * @param function
	 *            事件发生时执行的js方法
	 * @return 返回监听者自己
	 */
	Observable addListener(String eventName, String function);
}
