/*
 * Adds a mutable name and id, both null until set, to the container base used for component
 * implementations.
 */
package org.lorvalix.sca.impl;

import org.lorvalix.sca.api.Implementation;

/**
 * 组件实现的基类
 */
public abstract class AbstractImplementation extends AbstractContainer implements Implementation {

	private String name;
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
