package org.lorvalix.sca.api;

import java.util.List;

import org.lorvalix.sca.invoke.Invoker;

/**
 * Port
 * 服务接口
 */
public interface Port extends Naming {
	
	/**
	 * 获取服务绑定类型的调用器
	 * @param bindingType - 由 org.lorvalix.sca.api.Constants 定义的属性
	 * @return 如果有返回调用器，否则返回 NULL
	 */
	Invoker getInvoker(String bindingType);
	
	/**
	 * 获取组件
	 * @return Component
	 */
	Component getComponent();
	
	/**
	 * 设置组件
	 * @param component 组件实例
	 */
	void setComponent(Component component);
	
	/**
	 * 获取接口
	 * @return Interface
	 */
	Interface getInterface();
	
	/**
	 * 设置接口
	 * @param interfaces
	 */
	void setInterface(Interface interfaces);
	
	/**
	 * 获取绑定类型列表
	 * @return
	 */
	List<String> getBindingType();
	
	/**
	 * 设置绑定类型，绑定的时候列表新增绑定类型
	 * @param bindingType
	 */
	void setBindingType(String bindingType);
	
	/**
	 * 获取绑定uri
	 * @param bindingType
	 * @return uri
	 */
	String getUri(String bindingType);
	
	/**
	 * 设置绑定地址
	 * @param bindingType
	 * @param uri
	 */
	void setUri(String bindingType, String uri);
}
