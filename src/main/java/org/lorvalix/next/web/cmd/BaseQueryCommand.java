/*
 * Base for query commands that can remember their search parameters in the HTTP session. The
 * package-private setParameterSet installs the incoming set and immediately runs
 * checkOldCondition. That step either swaps in a set saved earlier under a caller-chosen key or
 * saves the current one. execute and query both return null here and are meant to be overridden.
 */
package org.lorvalix.next.web.cmd;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.ApplicationContext;

public abstract class BaseQueryCommand {
	/**
	 * 参数列表
	 */
	private ParameterSet params = null;

	void setParameterSet(ParameterSet map) {
		params = map;
		this.checkOldCondition();
	}

	/**
	 * 条件key在session中对应的属性名
	 */
	public static String getSessionKey(String oldConditionKey) {
		// For key "userList" this gives org.lorvalix.next.web.cmd.BaseQueryCommand.userList, which
		// keeps saved sets apart from other session attributes.
		return BaseQueryCommand.class.getName() + "." + oldConditionKey;
	}

	/**
	 * Both control entries are removed from params before any check, so subclasses never see them,
	 * even when the feature is not used.
	 */
	private void checkOldCondition() {
		// 如果未初始化就退出
		if(this.params == null) return;
		// 取得条件key 标记
		String oldConditionKey = (String) this.params.remove("oldConditionKey");
		// 是否沿用之前存储的条件
		String useOldCondition = (String) this.params.remove("useOldCondition");
		// 如果无条件key标记，表示不启用条件保存与调用功能
		if (oldConditionKey == null || "".equals(oldConditionKey)) {
		   return;
		}
		// 通过request取得session
		HttpSession session = this.getRequest().getSession();
		// session未起用则查询条件无法保存，因而直接退出
		if (session == null) {
			return;
		}
		// 条件在session中以独立的名称空间保存，避免与其他session属性混用
		String sessionKey = getSessionKey(oldConditionKey);
		// 如果沿用之前条件，则将原先条件赋值给params, 整个过程与启用该功能与否，因而对页面保持透明
		if ("true".equals(useOldCondition)) {
			// If nothing was saved under that key, the current params are kept.
			ParameterSet saved = (ParameterSet) session.getAttribute(sessionKey);
			if (saved != null) {
				// Only the exact string true reaches this line. The command then works on the
				// session's own object, so its later changes stay in the session.
				this.params = saved;
			}
		} else { // 如果不沿用以前条件，则将当前条件于缓存之中。
			// A new set filled by putAll is stored, instead of the live params object.
			ParameterSet params = new ParameterSet();
			params.putAll(this.params);
			session.setAttribute(sessionKey, params);
		}
		
	}

	/**
	 * 获取一个参数。和getParameterSet.get(name)一样。
	 * 
	 * @param name
	 *            参数名
	 * @return 参数值
	 * @see #getParameterSet()
	 */
	protected Object getParameter(String name) {
		// Unlike getParameterSet, this does not create the set, so setParameterSet must have
		// supplied a non-null one.
		return params.get(name);
	}

	protected ParameterSet getParameterSet() {
		if (params == null) {
			params = new ParameterSet();
		}
		return params;
	}

	/**
	 * 默认的查询方法，子类覆盖它
	 */
	public DataSet execute() throws Exception {
		return null;
	}

	public DataSet query() throws Exception {
		return null;
	}

	protected HttpServletRequest getRequest() {
		return CommandContext.getRequest();
	}

	protected HttpServletResponse getResponse() {
		return CommandContext.getResponse();
	}

	protected ServletContext getServletContext() {
		return CommandContext.getServletContext();
	}

	protected ApplicationContext getApplicationContext() {
		return CommandContext.getApplicationContext();
	}
}
