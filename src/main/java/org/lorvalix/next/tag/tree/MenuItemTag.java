/*
 * Describes one L5.menu.Item. Each setter stores its attribute and also appends a key:value pair
 * to the inherited jsb buffer, with the handler unquoted and the other values in single quotes. On
 * close the tag hands itself to the enclosing MenuItemable, which can serialize it, and then
 * clears the buffer for reuse.
 */
package org.lorvalix.next.tag.tree;

import javax.servlet.jsp.JspException;

import org.lorvalix.next.Component;
import org.lorvalix.next.taglib.Messages;

public class MenuItemTag extends Component{
	private static final long serialVersionUID = -1037745272953308123L;
	protected String handler;
	protected String text;
	protected String icon;
	protected String iconCls;
	protected String itemCls;
	
	
	public String getHandler() {
		return handler;
	}

	public void setHandler(String handler) {
		this.handler = handler;
		// The handler is written bare, so it must be a valid JavaScript expression such as a
		// function name.
		jsb.append("handler:").append(handler).append(",");
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		jsb.append("text:'").append(text).append("',");
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
		jsb.append("icon:'").append(icon).append("',");
	}

	public String getIconCls() {
		return iconCls;
	}

	public void setIconCls(String iconCls) {
		this.iconCls = iconCls;
		jsb.append("iconCls:'").append(iconCls).append("',");
	}

	public String getItemCls() {
		return itemCls;
	}

	public void setItemCls(String itemCls) {
		this.itemCls = itemCls;
		jsb.append("itemCls:'").append(itemCls).append("',");

	}

	public String getFullClassName() {
		return "L5.menu.Item";
	}
	
	/**
	 * 不支持的属性
	 */
	public String getXtype() {
		throw new RuntimeException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.TAGLIB.011","no support this attribute"));
	}

	public int doEndTag() throws JspException {
		MenuItemable tag=(MenuItemable) getParent();
		tag.addMenuItem(this);
		this.clear();
		return EVAL_PAGE;
	}
	public void clear(){
		// Keeps the buffer's first character and drops every pair set so far.
		jsb.delete(1, jsb.length());
		this.id=null;
	}
}
