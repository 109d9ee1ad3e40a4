package org.lorvalix.sca.api;

import java.util.List;

import org.lorvalix.sca.invoke.Invoker;

/**
 * 组件
 */
public interface Component extends Naming {
	
	/**
	 * 获取 Component 的模块id
	 * @return moudleid
	 */
	public String getMoudleId();
	
	/**
	 * 设置 Component 的模块 id
	 */
	public void setMoudleId(String module_id);
	
	/**
	 * 获取 component 的实现类型
	 * @return
	 */
	public String getImplType();
	
	/**
	 * 设置 component 的实现类型
	 * @param implType
	 */
	public void setImplType(String implType);
	
	/**
	 * 获取 component 的实现说明
	 * @return
	 */
	public String getImplDesc();
	
	/**
	 * 设置 component 的实现说明
	 * @param implDesc
	 */
	public void setImplDesc(String implDesc);
	
	/**
	 * 获取 component 实现插件
	 * @return 组件实现插件
	 */
	Implementation getImplementation();
	
	/**
	 * 设置 component 实现插件
	 * @param impl 实现插件
	 */
	void setImplementation(Implementation impl);
	
	/**
	 * 获取所有请求
	 * @return 请求列表
	 */
	List<Reference> getReferences();
	
	/**
	 * 获取所有提供的服务
	 * @return 服务列表
	 */
	List<Service> getServices();
	
	/**
	 * 获得 component 的参数列表
	 * @return 参数列表
	 */
	List<Property> getProperties();
	
	/**
	 * 判断组件是否已经初始化
	 * @return true/false
	 */
	boolean isInit();
	
	/**
	 * 初始化
	 */
	void init();
	
	/**
	 * 获取组件的调用器
	 * @return
	 */
	Invoker getInvoker();
	
	/**
	 * 重新初始化 component
	 */
	void refresh();
	
	/**
	 * 获取component接口是否严格签出
	 * @return Y:严格 N:不严格
	 */
	public String getIsStrict();

	/**
	 * 设置component接口是否严格签出属性
	 * @param isStrict
	 */
	public void setIsStrict(String isStrict);
}
