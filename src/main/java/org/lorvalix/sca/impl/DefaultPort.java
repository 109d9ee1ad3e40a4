/*
 * A placeholder Port that carries only a description string, which toString returns. Every getter
 * returns null and every setter ignores its argument, so it provides no component, interface,
 * bindings, URIs or invokers. Its getInvoker returns null rather than throwing as AbstractPort
 * does.
 */
package org.lorvalix.sca.impl;

import java.util.List;

import org.lorvalix.sca.api.Component;
import org.lorvalix.sca.api.Interface;
import org.lorvalix.sca.api.Port;
import org.lorvalix.sca.invoke.Invoker;

public class DefaultPort implements Port {

	private String des = null;

	public DefaultPort(String des) {
		this.des = des;
	}

	public String toString() {
		return des;
	}

	public List<String> getBindingType() {
		return null;
	}

	public Component getComponent() {
		return null;
	}

	public Interface getInterface() {
		return null;
	}

	public Invoker getInvoker(String uri) {
		return null;
	}

	public String getUri(String bindingtype) {
		return null;
	}

	public void setBindingType(String type) {
	}

	public void setComponent(Component component) {
	}

	public void setInterface(Interface callInterface) {
	}

	public void setUri(String bindingtype, String uri) {
	}

	public String getId() {
		return null;
	}

	public String getName() {
		return null;
	}

	public void setId(String id) {
	}

	public void setName(String name) {
	}

	public void setInvoker(String uri, Invoker inv) {
	}
}
