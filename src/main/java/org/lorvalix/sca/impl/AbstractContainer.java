/*
 * Holds the one Component that a property, reference or service belongs to, through a plain getter
 * and setter pair.
 */
package org.lorvalix.sca.impl;

import org.lorvalix.sca.api.Component;
import org.lorvalix.sca.api.Container;

/**
 * 容器抽象类，所有属性、引入、服务需要继承此类
 * 
 */
public abstract class AbstractContainer implements Container {

	private Component container;

	/**
	 * 返回包含的组件
	 */
	public Component getComponent() {
		return container;
	}

	/**
	 * 设置包含的组件
	 */
	public void setComponent(Component container) {
		this.container = container;
	}
}
