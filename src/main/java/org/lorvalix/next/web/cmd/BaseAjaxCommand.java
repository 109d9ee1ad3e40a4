package org.lorvalix.next.web.cmd;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.ApplicationContext;

public abstract class BaseAjaxCommand{
	/**
	 * 参数列表
	 */
	private ParameterSet params=null;
	/**
	 * 返回结果
	 */
	private ParameterSet returns=new ParameterSet();
	
	/**
	 * The first call keeps the caller's set itself, so later puts land in it too. Later calls
	 * merge into that set instead of replacing it.
	 */
	void setParameterSet(ParameterSet map) {
		if (params != null) {
			params.putAll(map);
		} else {
			params = map;
		}
	}
	/**
	 * Creates the set lazily, so single parameters can be added without a whole set.
	 */
	void setParameter(String name,Object value){
		if(params==null){
			params=new ParameterSet();
		}
		params.put(name, value);
	}
	/**
	 * 获取传递过来的参数集合，Javascript中的一个JSONObject或ParameterSet对应与这里的一个参数map
	 * @return 参数map
	 * @see #getParameter(String name)
	 * @see #getReturnSet()
	 */
	public ParameterSet getParameterSet() {
		return params;
	}
	/**
	 * Package-private: results written by setReturn are read from within this package.
	 */
	ParameterSet getReturnSet() {
		return returns;
	}
	/**
	 * 获取一个参数。和getParameterSet.get(name)一样。
	 * @param name 参数名
	 * @return 参数值
	 * @see #getParameterSet()
	 * @see #setReturn(String name,Object value)
	 */
	protected Object getParameter(String name){
		// Throws NullPointerException if no parameters were ever set, because getParameterSet may
		// return null here.
		return getParameterSet().get(name);
	}
	/**
	 * 设置返回的内容到当前请求中。和getReturnSet.put(name,value)作用相同
	 * @param name 参数名
	 * @param value 参数值
	 * @see #getParameter(String name)
	 * @see #getReturnSet()
	 */
	protected void setReturn(String name,Object value){
		getReturnSet().put(name, value);
	}
	/**
	 * 默认的命令方法，子类覆盖它
	 */
	public void execute() throws Exception {
	}
	protected HttpServletRequest getRequest(){
		return CommandContext.getRequest();
	}
	protected HttpServletResponse getResponse(){
		return CommandContext.getResponse();
	}
	protected ServletContext getServletContext(){
		return CommandContext.getServletContext();
	}
	protected ApplicationContext getApplicationContext(){
		return CommandContext.getApplicationContext();
	}
}
