package org.lorvalix.sca.api;

import java.util.Map;

import javax.servlet.ServletContext;

import org.lorvalix.sca.impl.ComponentFactoryRegistry;

/**
 * ComponentFactory
 * 控制SCA服务组件的统一类
 */
public interface ComponentFactory extends Naming {
	
	/**
	 * This field is implicitly public static final, so every implementation and caller shares this
	 * one registry instance, created when the interface is first initialized.
	 */
	FactoryRegistry registry = new ComponentFactoryRegistry();

	/**
	 * Receives the web application's servlet context, so this factory is meant to be initialized
	 * inside a servlet container.
	 */
	void init(ServletContext servletContext);
	
	void destroy();
	
	/**
	 * 添加组件
	 * @param component 组件实例
	 */
	void addComponent(Component component);
	
	/**
	 * 查询所有组件
	 * @return map形式的组件列表
	 */
	Map<String, Component> getComponents();
	
	/**
	 * 根据名称获得请求
	 * @param componentName - 名称
	 * @return 请求实例
	 */
	Reference getReference(String componentName);
	
	/**
	 * 根据参数组件名，获得组件里的参数请求
	 * @param componentName - 组件名
	 * @param referenceName - 请求名
	 * @return 请求实例
	 */
	Reference getReference(String componentName, String referenceName);

	/**
	 * 根据组件名和服务名获取服务
	 * @param componentName - 组件名
	 * @param serviceName - 服务名
	 * @return 服务实例
	 */
	Service getService(String componentName, String serviceName);
	
	/**
	 * 根据组件名和服务名获取服务
	 * @param Naming - 组件名.服务名
	 * @return 服务实例
	 */
	Service getService(String Naming);
	
	/**
	 * 重新启用 component
	 * @param componentName
	 */
	void refreshComponent(String componentName);
	
	/**
	 * 根据 id 获取组件的提供的接口或实现类
	 * @param serviceName - 服务名
	 * @return 服务实例
	 */
	public <B> B getService(Class<B> c, String serviceName);
	
	/**
	 * 根据组件名和服务名获取服务
	 * @param componentName - 组件名
	 * @param serviceName - 服务名
	 * @return 服务实例
	 */
	public <B> B getService(Class<B> c, String componentName, String serviceName);
}
