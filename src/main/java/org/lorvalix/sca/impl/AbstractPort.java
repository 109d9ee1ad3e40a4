/*
 * Base state for services and references: name, id, interface, a list of binding types, a URI per
 * binding type and an Invoker per binding type. Adding a binding type through setBindingType at
 * once asks the shared registry's factory for that type to build an Invoker for this port, so the
 * registry must already know the type. getInvoker falls back to "binding.java" when no type is
 * given.
 */
package org.lorvalix.sca.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.sca.Messages;
import org.lorvalix.sca.api.BindingInvokerFactory;
import org.lorvalix.sca.api.Component;
import org.lorvalix.sca.api.ComponentFactory;
import org.lorvalix.sca.api.Interface;
import org.lorvalix.sca.api.Port;
import org.lorvalix.sca.invoke.Invoker;

/**
 * 接口抽象类，所有引入、服务需要继承此类
 * 
 */
public abstract class AbstractPort extends AbstractContainer implements Port {

	private List<String> bindingType = new ArrayList<String>();

	private Map<String, String> uri = new HashMap<String, String>();

	private Interface callInterface;

	private String name;

	private String id;

	private Map<String, Invoker> invokers = new HashMap<String, Invoker>();

	/**
	 * getComponent and setComponent below use this field, so the inherited AbstractContainer field
	 * stays unset for ports.
	 */
	private Component component;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Interface getInterface() {
		return callInterface;
	}

	public void setInterface(Interface callInterface) {
		this.callInterface = callInterface;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 根据绑定类型获得Invoker
	 * 
	 * @return
	 */
	public Invoker getInvoker(String bindingType) {
		// A null type is treated as the Java binding. An unknown type throws rather than returning
		// null.
		if (bindingType == null)
			bindingType = "binding.java";

		Invoker inv = invokers.get(bindingType);
		if (inv == null) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg(
				"FRAMEWORK.SCA.049", "名称为{0}的服务，不存在bingding类型为{1}",
				new Object[] { getName(), bindingType }));
		}

		return inv;
	}

	/**
	 * 设置指定绑定类型的Invoker
	 * 
	 * @param bindingType
	 * @param inv
	 */
	public void setInvoker(String bindingType, Invoker inv) {
		invokers.put(bindingType, inv);
	}

	/**
	 * 设置包含的组件
	 */
	public void setComponent(Component component) {
		this.component = component;
	}

	/**
	 * 返回包含的组件
	 */
	public Component getComponent() {
		return component;
	}

	public List<String> getBindingType() {
		return bindingType;
	}

	public String getUri(String bindingType) {
		return (String) uri.get(bindingType);
	}

	public void setBindingType(String type) {
		// The type is appended even if already present, so repeated calls add duplicates to the
		// list while the invoker map keeps only the newest Invoker.
		bindingType.add(type);
		// Resolved eagerly. If no factory is registered for the type, the exception comes after
		// the type was already added to the list.
		invokers.put(type, getInvoker(type, this));
	}

	public void setUri(String bindingType, String uri) {
		this.uri.put(bindingType, uri);
	}

	/**
	 * 返回服务调用的方式
	 */
	public static Invoker getInvoker(String bindingType, Port port) {
		// Static so that it works for any Port. The factory is looked up in
		// ComponentFactory.registry by binding type name.
		BindingInvokerFactory factory = ComponentFactory.registry.getInvokerFactory(bindingType);
		if (factory == null)
			throw new SystemException(Messages.getClientBundle().getLocaleMsg(
				"FRAMEWORK.SCA.050", "不存在bingding类型为{0}的工厂类", new Object[] { bindingType }));
		else {
			return factory.getInvoker(port);
		}
	}
}
