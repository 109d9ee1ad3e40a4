/*
 * A mutable carrier for one invocation, holding a body, the operation, a headers list and the
 * source and target ports.
 */
package org.lorvalix.sca.impl;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.sca.api.Message;
import org.lorvalix.sca.api.Operation;
import org.lorvalix.sca.api.Port;

/**
 * 一次调用的消息：参数或返回值、操作、来源和目标端口
 */
public class MessageImpl implements Message {

	private Object body;
	private Operation operation;
	private List<Object> headers = new ArrayList<Object>();
	private Port from;
	private Port to;

	@SuppressWarnings("unchecked")
	public <T> T getBody() {
		// The cast is unchecked, so a wrong expected type shows up as ClassCastException where the
		// caller assigns the result.
		return (T) body;
	}

	public <T> void setBody(T body) {
		this.body = body;
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public List<Object> getHeaders() {
		// Returns the live list, so callers add headers by mutating it.
		return headers;
	}

	public Port getFrom() {
		return from;
	}

	public void setFrom(Port from) {
		this.from = from;
	}

	public Port getTo() {
		return to;
	}

	public void setTo(Port to) {
		this.to = to;
	}
}
