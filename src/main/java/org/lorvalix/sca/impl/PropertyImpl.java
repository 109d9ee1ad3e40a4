/*
 * A plain holder for a component property's name, id, value and type string; nothing checks or
 * converts the value against the type.
 */
package org.lorvalix.sca.impl;

import org.lorvalix.sca.api.Property;

/**
 * 组件属性
 */
public class PropertyImpl implements Property {

	private String name;
	private String id;
	private Object value;
	private String type;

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

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
