/*
 * Base JSP body tag for the L5 widgets. Each attribute setter appends a "key:value," fragment to
 * the jsb buffer, which starts as "{". toJavaScript then turns that buffer into an object literal
 * and empties it, so every setter must run before it. Listeners collect in a separate buffer and
 * join jsb only when endAddListener is called. extendConfig adds raw fragments. String settings
 * are single-quoted, while boolean, numeric and script-valued settings are appended unquoted.
 */
package org.lorvalix.next;

import javax.servlet.jsp.tagext.BodyTagSupport;

import org.lorvalix.next.util.Extendable;
import org.lorvalix.next.util.Observable;

/**
 * 组件基类
 */
public abstract class Component extends BodyTagSupport implements Observable, Extendable{
	
	/**
	 * JS字符串暂时缓冲区
	 */
	protected StringBuilder jsb = new StringBuilder("{");
	
	/**
	 * Sentinel passed to addItems to close a child list; it compares equal to any null child.
	 */
	public static final Component END = null;
	
	/**
	 * Closes the buffered literal and resets jsb to "{" so the same tag instance can build again.
	 * For example, "{id:'a'," becomes "{id:'a'}", and a bare "{" becomes "{}".
	 */
	public String toJavaScript(){
		if(jsb.length() == 1){
			jsb.append("}");
		} else {
			// Every fragment ends with a comma, so replacing that last comma yields the closing
			// brace.
			jsb.setCharAt(jsb.length()-1, '}');
		}
		String s = jsb.toString();
		// Deleting from index 1 keeps the opening "{" for the next round.
		jsb.delete(1, jsb.length());
		return s;
	}
	
	/**
	 * 设置锚点
	 * @param anchor
	 */
	public void setAnchor(String anchor){
		this.jsb.append(new StringBuilder("anchor:'").append(anchor).append("',").toString());
	}
	
	/**
	 * 指定一个将成为组件的父元素的Dom元素
	 * @param applyTo
	 */
	public void setApplyTo(String applyTo){
		this.jsb.append(new StringBuilder("applyTo:'").append(applyTo).append("',").toString());
	}
	
	/**
	 * 应用在组件上的额外的样式
	 * @param cls
	 */
	public void setCls(String cls){
		this.jsb.append(new StringBuilder("cls:'").append(cls).append("',").toString());
	}
	
	/**
	 * 用于设置组件中内部容器的CSS样式类。
	 * @param ctCls
	 */
	public void setCtCls(String ctCls){
		this.jsb.append(new StringBuilder("ctCls:'").append(ctCls).append("',").toString());
	}
	
	/**
	 * 禁用
	 * @param disabled
	 */
	public void setDisabled(boolean disabled){
		this.jsb.append(new StringBuilder("disabled:").append(disabled).append(",").toString());
	}
	
	/**
	 * 域的属性lable值
	 * @param fieldLabel
	 */
	public void setFieldLabel(String fieldLabel){
		this.jsb.append(new StringBuilder("fieldLabel:'").append(escapeJs(fieldLabel)).append("',").toString());
	}

	/**
	 * Escapes text for a single-quoted JavaScript string and returns null for null. Backslashes
	 * are doubled first so the backslashes added by later replacements are not doubled again. For
	 * example, it's becomes it\'s.
	 */
	public static String escapeJs(String s){
		if(s == null)
			return null;
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
	}
	
	/**
	 * 隐藏
	 * @param hidden
	 */
	public void setHidden(boolean hidden){
		this.jsb.append(new StringBuilder("hidden:").append(hidden).append(",").toString());
	}
	
	/**
	 * 隐藏label
	 * @param hideLabel
	 */
	public void setHideLabel(boolean hideLabel){
		this.jsb.append(new StringBuilder("hideLabel:").append(hideLabel).append(",").toString());
	}
	
	/**
	 * Holds the last id given to setId, alongside the fragment written to jsb.
	 */
	public String id=null;
	
	/**
	 * 组件的id
	 * @param id
	 */
	public void setId(String id){
		this.jsb.append(new StringBuilder("id:'").append(id).append("',").toString());
		this.id=id;
	}
	
	/**
	 * 样式类
	 * @param itemCls
	 */
	public void setItemCls(String itemCls){
		this.jsb.append(new StringBuilder("itemCls:'").append(itemCls).append("',").toString());
	}
	
	/**
	 * 组件id
	 * @param itemId
	 */
	public void setItemId(String itemId){
		this.jsb.append(new StringBuilder("itemId:'").append(itemId).append("',").toString());
	}
	/**
	 * label的标识
	 * @param labelSeparator
	 */
	public void setLabelSeparator(String labelSeparator){
		this.jsb.append(new StringBuilder("labelSeparator:'").append(labelSeparator).append("',").toString());
	}
	
	/**
	 * label样式
	 * @param labelStyle
	 */
	public void setLabelStyle(String labelStyle){
		this.jsb.append(new StringBuilder("labelStyle:'").append(labelStyle).append("',").toString());
	}
	
	/**
	 * 当mouseover时执行的css类。
	 * @param overCls
	 */
	public void setOverCls(String overCls){
		this.jsb.append(new StringBuilder("overCls:'").append(overCls).append("',").toString());
	}
	
	/**
	 * 组件的插件
	 * @param plugins
	 */
	public void setPlugins(String plugins){
		// Plugins are appended unquoted, as a script expression.
		this.jsb.append(new StringBuilder("plugins:").append(plugins).append(",").toString());
	}

	/**
	 * Holds the last value given to setName. Panel checks it to decide whether to generate a name.
	 */
	public String name=null;
	
	/**
	 * 渲染名称
	 * @param name
	 */
	public void setName(String name){
		// The name is written under the renderTo key, not a name key.
		this.jsb.append(new StringBuilder("renderTo:'").append(name).append("',").toString());
		this.name=name;
	}
	
	/**
	 * 添加样式
	 * @param style
	 */
	public void setStyle(String style){
		this.jsb.append(new StringBuilder("style:'").append(style).append("',").toString());
	}
	
	/**
	 * Holds an explicitly set xtype. When this is null, Container.addItems injects getXtype() into
	 * the child's config.
	 */
	public String xtype=null;
	
	/**
	 * 组件的扩展类型
	 * @param xtype
	 */
	public void setXtype(String xtype){
		this.jsb.append(new StringBuilder("xtype:'").append(xtype).append("',").toString());
		this.xtype=xtype;
	}
	
	/**
	 * Lazily created object-literal buffer for event handlers. It is null when no listener is
	 * pending.
	 */
	private StringBuilder listeners=null;
	
	/**
	 * 增加监听器
	 */
	@Override
	public Observable addListener(String eventName,String handler) {
		// The first listener opens the buffer with "{".
		if(listeners==null)
			listeners=new StringBuilder("{");
		
		// The event name is quoted and the handler is inserted as raw script, as in 'click':fn,.
		this.listeners.append(new StringBuilder("'").append(eventName).append("':").append(handler).append(",").toString());
		return this;
	}
	
	/**
	 * Must run before toJavaScript, or pending listeners are left out. It turns "{'click':fn,"
	 * into listeners:{'click':fn}, and then discards the buffer.
	 */
	public void endAddListener(){
		if(listeners!=null){
			listeners.setCharAt(listeners.length()-1,'}');
			this.jsb.append(new StringBuilder("listeners:").append(listeners.toString()).append(",").toString());
		}
		listeners=null;
	}
	
	/**
	 * jsb 增加配置属性
	 */
	@Override
	public void extendConfig(String config) {
		// Adds a comma only when missing, so the comma invariant toJavaScript relies on holds.
		if(config.endsWith(",")){
			this.jsb.append(config);
		}else{
			this.jsb.append(config+",");
		}
	}
	
	
	/**
	 * 组件引用名称
	 */
	public String cmpRef = null;
	
	
	/**
	 * Stores the reference only. When it is non-empty, Container.addItems inserts this name
	 * instead of serializing the component.
	 */
	public void setCmpRef(String cmpRef) {
		this.cmpRef = cmpRef;
	}
	
	/**
	 * 获取完整的控件类名
	 * @return
	 */
	public abstract String getFullClassName();
	
	/**
	 * 获取控件扩展类型名称
	 * @return
	 */
	public abstract String getXtype();
}
