package org.lorvalix.sca.api;

import java.util.List;

/**
 * Message
 * 消息
 */
public interface Message {

	/**
	 * 获取消息体
	 * @return
	 */
	<T> T getBody();
	
	/**
	 * 设置消息体
	 * @param body
	 */
	<T> void setBody(T body);
	
	/**
	 * 获取服务接口操作
	 * @return
	 */
	Operation getOperation();
	
	/**
	 * 设置服务接口操作
	 * @param o
	 */
	void setOperation(Operation o);
	
	/**
	 * 获取消息体头部
	 * @return
	 */
	List<Object> getHeaders();
	
	/**
	 * 获得消息的源 Port 
	 * @return Port
	 */
	Port getFrom();
	
	/**
	 * 设置消息的源 Port
	 * @param port
	 */
	void setFrom(Port port);
	
	/**
	 * 获得消息的目标 Port
	 * @return Port
	 */
	Port getTo();
	
	/**
	 * 设置消息的目标 Port
	 */
	void setTo(Port port);
}
