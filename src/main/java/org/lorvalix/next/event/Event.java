package org.lorvalix.next.event;

import java.io.Serializable;

/**
 * 事件
 *
 */
public interface Event  extends Serializable{
	/**
	 * 获取事件类型
	 * @return
	 */
	String getEventType();

	/**
	 * 获取事件上下文中的值
	 * @param name 参数名称
	 * @return 参数值
	 */
	Object getContextValue(Object name);
	
	/**
	 * 设置事件上下文参数
	 * @param name 参数名称
	 * @param value 参数值
	 */
	void setContextValue(Object name,Object value);

}
