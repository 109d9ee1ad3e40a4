/*
 * Holds an interface definition: name, id, type, remotable flag, interface content string, the
 * list of operations, and the Java class the content resolves to.
 */
package org.lorvalix.sca.impl;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.sca.api.Interface;
import org.lorvalix.sca.api.Operation;

/**
 * 接口定义
 * 
 */
public class InterfaceImpl implements Interface {

	/**
	 * 是否远程
	 */
	private boolean remotable;

	/**
	 * 名字
	 */
	private String name;

	/**
	 * ID
	 */
	private String id;

	/**
	 * 接口类型
	 */
	private String type;

	/**
	 * 接口内容
	 */
	private String interfaceContent;

	/**
	 * 接口类
	 */
	private Class<?> interfaceClass;

	/**
	 * Starts empty. getOperations returns this list itself, so callers can add to it, and
	 * setOperations replaces the list object entirely.
	 */
	private List<Operation> list = new ArrayList<Operation>();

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

	public String getInterfaceContent() {
		return interfaceContent;
	}

	public String getType() {
		return type;
	}

	public void setInterfaceContent(String callInterface) {
		this.interfaceContent = callInterface;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Operation> getOperations() {
		return list;
	}

	public boolean isRemotable() {
		return remotable;
	}

	public void setRemotable(boolean flag) {
		this.remotable = flag;
	}

	public Class<?> getInterfaceClass() {
		// Resolved from interfaceContent through InterfaceUtil on first call and cached.
		// setInterfaceClass can preset the class so no lookup happens. If resolution yields null,
		// the lookup is repeated on each later call.
		if (interfaceClass == null) {
			interfaceClass = InterfaceUtil.getClassByName(interfaceContent);
		}

		return interfaceClass;
	}

	public void setInterfaceClass(Class<?> clazz) {
		this.interfaceClass = clazz;
	}

	public void setOperations(List<Operation> list) {
		this.list = list;
	}

}
