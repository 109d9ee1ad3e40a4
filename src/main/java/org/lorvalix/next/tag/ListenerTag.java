/*
 * Registers one event handler on the nearest enclosing Observable tag. The event name and handler
 * are kept as given. They reach addListener only when both are present and non-empty; otherwise
 * the tag adds nothing.
 */
package org.lorvalix.next.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.lorvalix.next.util.Observable;

/**
 * 配置单个组件的不同事件的监听器标签
 * 
 * 
 */

public class ListenerTag extends BodyTagSupport {
	private static final long serialVersionUID = -5657487031932755389L;
	private String eventName = null;
	private String handler = null;

	/**
	 * 事件名称
	 * 
	 * @param eventName
	 */
	public void setEventName(String eventName) {
		this.eventName = eventName;

	}

	/**
	 * 事件的监听函数
	 * 
	 * @param handler
	 */
	public void setHandler(String handler) {
		this.handler = handler;
	}

	public int doEndTag() throws JspException {
		Observable observable = getLatestObservable();

		if (eventName != null && handler != null && !"".equals(eventName)
				&& !"".equals(handler)) {
			observable.addListener(eventName, handler);
		}

		return EVAL_PAGE;
	}

	/**
	 * Walks past parents that are not Observable, such as a grouping listeners tag; an Observable
	 * ancestor must exist.
	 */
	private Observable getLatestObservable() {
		Tag observable = this.getParent();
		while (!(observable instanceof Observable)) {
			observable = observable.getParent();
		}
		return (Observable) observable;
	}
}
