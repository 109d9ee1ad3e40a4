/*
 * Describes one component: id, name, implementation type and description, module id, strictness
 * flag, and its services, references and properties. The implementation object is built lazily on
 * the first getImplementation call, through the registry factory named by implType. The three
 * lists are filled lazily from the database DAO on first access, but only when the active
 * component factory is the database one. refresh empties the lists and drops the implementation so
 * that both are loaded again on next use.
 */
package org.lorvalix.sca.impl;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.sca.Messages;
import org.lorvalix.sca.ScaComponentFactory;
import org.lorvalix.sca.api.Component;
import org.lorvalix.sca.api.ComponentFactory;
import org.lorvalix.sca.api.Implementation;
import org.lorvalix.sca.api.ImplementationFactory;
import org.lorvalix.sca.api.Property;
import org.lorvalix.sca.api.Reference;
import org.lorvalix.sca.api.Service;
import org.lorvalix.sca.assembly.db.DbComponentFactory;
import org.lorvalix.sca.invoke.Invoker;

/**
 * 组件定义
 * 
 */
public class ComponentImpl implements Component {

	/*
	 * 实现对象
	 */
	private Implementation implementation;

	/*
	 * 组件ID
	 */
	private String id;

	/*
	 * 组件名称
	 */
	private String name;

	/*
	 * 组件类型
	 */
	private String implType;

	/*
	 * 组件信息
	 */
	private String implDesc;

	/*
	 * 模块ID
	 */
	private String moudleId;

	/*
	 * 属性集合
	 */
	private List<Property> properties = new ArrayList<Property>();

	/*
	 * 引入集合
	 */
	private List<Reference> references = new ArrayList<Reference>();

	/*
	 * 服务集合
	 */
	private List<Service> services = new ArrayList<Service>();
	
	/*
	 * 组件调用是否是严格模式
	 */
	private String isStrict;

	/*
	 * 此组件调用此其他组件使用的Invoker
	 */
	private Invoker invoker;

	/**
	 * 标志是否已经解析
	 */
	private boolean isResolve = false;

	public ComponentImpl() {

	}

	/**
	 * @param name
	 */
	public ComponentImpl(String name) {
		this.name = name;
	}

	/**
	 * 获得组件名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置组件名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	
	/**
	 * 获得实现类
	 */
	public Implementation getImplementation() {
		// A check without the lock skips locking once the implementation exists. createImpl checks
		// again under the lock, so only one thread builds it.
		if (implementation == null) {
			createImpl();
		}
		return implementation;
	}

	/**
	 * 同步的实现类创建
	 */
	private synchronized void createImpl() {
		if (implementation != null) {
			return;
		}

		ImplementationFactory factory = ComponentFactory.registry
				.getImplementationFactory(implType);

		if (factory == null) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.SCA.054", "非法的组件实现类型：{0}", new Object[] { implType }));
		}

		try {
			// The object is published only after create succeeds, so a failed create leaves the
			// field null and the next call tries again.
			Implementation temp = factory.getImplementation(this);
			temp.create();
			implementation = temp;
		} catch (Exception e) {
			// Any failure from the factory or from create is wrapped with a localized message, and
			// the original cause is kept.
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.SCA.055", "组件实现创建失败"), e);
		}
	}

	/**
	 * 获得属性列表
	 */
	public List<Property> getProperties() {
		// Each list getter runs init first, so callers see the database-backed entries without
		// calling init themselves.
		init();
		return properties;
	}

	/**
	 * 获得引入列表
	 */
	public List<Reference> getReferences() {
		init();
		return references;
	}

	/**
	 * 获得服务列表
	 */
	public List<Service> getServices() {
		init();
		return services;
	}

	/**
	 * 设置实现对象
	 */
	public void setImplementation(Implementation implementation) {
		this.implementation = implementation;
	}

	/**
	 * 获得组件类型
	 */
	public String getImplType() {
		return implType;
	}

	/**
	 * 获得组件其他信息
	 */
	public String getImplDesc() {
		return implDesc;
	}

	/**
	 * 获得模块ID
	 */
	public String getMoudleId() {
		return moudleId;
	}

	/**
	 * 设置组件类型
	 */
	public void setImplType(String type) {
		this.implType = type;
	}

	/**
	 * 设置组件其他信息
	 */
	public void setImplDesc(String impl) {
		this.implDesc = impl;
	}

	/*
	 * 设置模块ID
	 */
	public void setMoudleId(String moudleId) {
		this.moudleId = moudleId;
	}

	/**
	 * 从持久化源加载此组件的配置信息，比如属性、引入、服务等 同步可有效的避免并发场景下重复加载
	 * 
	 */
	public synchronized void init() {
		// With any other factory this is a no-op and the lists stay as they are. With the database
		// factory the loads happen once, until refresh resets isResolve.
		if (!isResolve
				&& ScaComponentFactory.getInstance() instanceof org.lorvalix.sca.assembly.db.DbComponentFactory) {
			// addAll appends to what the lists already hold. refresh clears them first, so a
			// reload does not duplicate entries.
			services.addAll(DbComponentFactory.dao.getServiceByCom(this));
			references.addAll(DbComponentFactory.dao.getReferenceByCom(this));
			properties.addAll(DbComponentFactory.dao.getPropertyByCom(this));
			isResolve = true;
		}
	}

	public boolean isInit() {
		return isResolve;
	}

	/**
	 * 返回组件ID
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置组件Id
	 */
	public void setId(String comId) {
		id = comId;
	}

	/**
	 * 返回引用服务的Invoker
	 */
	public Invoker getInvoker() {
		return invoker;
	}

	/**
	 * 设置引用服务的Invoker
	 */
	public void setInvoker(Invoker inv) {

		invoker = inv;
	}

	/**
	 * 获得组件的引用服务模式
	 */
	public String getIsStrict() {
		return isStrict;
	}

	/**
	 * 设置组件的引用服务模式
	 * @param isStrict
	 */
	public void setIsStrict(String isStrict) {
		this.isStrict = isStrict;
	}
	@Override
	public void refresh() {
		// Clearing the lists and resetting isResolve makes the next getter reload from the DAO.
		// Nulling implementation forces createImpl to run again.
		services.clear();
		references.clear();
		properties.clear();
		implementation = null;
		isResolve = false;
	}

}
