/*
 * Holds a command request's parameters and context as two ParameterSets, each created empty, so
 * neither getter returns null unless setParams was given null.
 */
package org.lorvalix.next.xml;

import org.lorvalix.next.data.ParameterSet;

/**
 * XML 命令请求：&lt;commandRequest&gt; 下的 params 和 context。
 */
public class CommandRequest {

	private ParameterSet params = new ParameterSet();

	private ParameterSet context = new ParameterSet();

	public ParameterSet getParams() {
		return params;
	}

	public void setParams(ParameterSet params) {
		this.params = params;
	}

	public ParameterSet getContext() {
		return context;
	}
}
