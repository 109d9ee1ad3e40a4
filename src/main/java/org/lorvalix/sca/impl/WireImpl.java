/*
 * Connects a reference to a service; when no service was given, it is looked up on the first
 * getTo.
 */
package org.lorvalix.sca.impl;

import org.lorvalix.sca.ScaComponentFactory;
import org.lorvalix.sca.api.Port;
import org.lorvalix.sca.api.Reference;
import org.lorvalix.sca.api.Service;
import org.lorvalix.sca.api.Wire;

/**
 * 引用与服务之间的连线。java 绑定的引用在第一次使用时按其 uri 找到目标服务。
 */
public class WireImpl implements Wire {

	private Reference from;
	private Service to;

	public WireImpl(Reference from) {
		this(from, null);
	}

	public WireImpl(Reference from, Service to) {
		this.from = from;
		this.to = to;
	}

	public Port getFrom() {
		return from;
	}

	public Port getTo() {
		// The lookup runs only while to is null, so a lookup that returns null is tried again on
		// the next call, and a found service is cached.
		if (to == null && from != null && from.getUri("binding.java") != null) {
			to = ScaComponentFactory.getService(from.getUri("binding.java"));
		}
		return to;
	}
}
