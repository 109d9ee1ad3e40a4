/*
 * A service reference without conversations or callbacks: getService builds a proxy for the
 * business interface over the wire. Every conversation and callback accessor returns null or
 * ignores its argument.
 */
package org.lorvalix.sca.impl;

import org.lorvalix.sca.api.Wire;
import org.lorvalix.sca.invoke.ExtensibleProxyFactory;
import org.osoa.sca.Conversation;
import org.osoa.sca.ServiceReference;

/**
 * 服务引用：getService() 给出调用经过连线的代理
 */
public class ServiceReferenceImpl<B> implements ServiceReference<B> {

	private Class<B> businessInterface;
	private Wire wire;

	public ServiceReferenceImpl(Class<B> businessInterface, Wire wire) {
		this.businessInterface = businessInterface;
		this.wire = wire;
	}

	public B getService() {
		// A new ExtensibleProxyFactory is created on every call.
		return new ExtensibleProxyFactory().createProxy(businessInterface, wire);
	}

	public Class<B> getBusinessInterface() {
		return businessInterface;
	}

	public boolean isConversational() {
		return false;
	}

	public Conversation getConversation() {
		return null;
	}

	public Object getConversationID() {
		return null;
	}

	public void setConversationID(Object conversationId) {
	}

	public Object getCallbackID() {
		return null;
	}

	public void setCallbackID(Object callbackID) {
	}

	public Object getCallback() {
		return null;
	}

	public void setCallback(Object callback) {
	}
}
