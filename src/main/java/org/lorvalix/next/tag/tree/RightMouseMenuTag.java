/*
 * Assembles a RightMouseMenu and hands it to the enclosing RightMouseMenuAble tag. Attribute
 * setters write straight into the current menu, extendConfig and addListener gather text and
 * listener objects, and addMenuItem stores each item's script at once. doEndTag moves these into
 * the menu before clear discards them and starts a fresh menu.
 */
package org.lorvalix.next.tag.tree;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.lorvalix.next.util.Extendable;
import org.lorvalix.next.util.L5Listener;
import org.lorvalix.next.util.Observable;

public class RightMouseMenuTag extends BodyTagSupport implements Observable,
		Extendable, MenuItemable {
	private static final long serialVersionUID = 1866010512035419654L;
	protected StringBuilder jsb = new StringBuilder(50).append("");
	private transient RightMouseMenu menu=new RightMouseMenu();
	protected transient List listeners = new ArrayList();
	protected String menuId;
	protected String trigger;
	protected String menuItemsCallback;
	protected transient List menuItems = new ArrayList();
	
	public int doEndTag() throws JspException {
		String ext=this.getExtendConfig();
		menu.setExtendConfig(ext);
		menu.setItems(this.getItems());
		Tag parenttag = this.getParent();
		RightMouseMenuAble con = (RightMouseMenuAble) parenttag;
		con.addRightMouseMenu(menu);
		// clear swaps in a new RightMouseMenu, so the menu just handed to the parent is not
		// changed by later uses of this instance.
		clear();
		return EVAL_PAGE;
	}

	public void clear() {
		jsb.delete(0,jsb.length());
		listeners.clear();
		menuItems.clear();
		this.menu =new RightMouseMenu();
	}

	public Observable addListener(final String eventName, final String handler) {
		L5Listener lis = new L5Listener();
		lis.setEvent(eventName);
		lis.setHandler(handler);
		listeners.add(lis);
		return this;
	}

	public void addMenuItem(MenuItemTag item) {
		// The item is serialized now, before MenuItemTag clears its own buffer in its doEndTag.
		menuItems.add(item.toJavaScript());
	}
	/**
	 * Returns null when there are no items; otherwise a bracketed list, so items a and b give
	 * "[a,b]".
	 */
	public String getItems(){
		int len=menuItems.size();
		if(len==0)
			return null;
		StringBuilder sb=new StringBuilder(100);
		sb.append("[");
		for(int i=0;i<len;i++){
			String item=(String) menuItems.get(i);
			sb.append(item).append(",");
		}
		sb.setCharAt(sb.length()-1, ']');
		return sb.toString();
	}
	/**
	 * 放入扩展配置{config},
	 */
	public void extendConfig(String config) {
		// Every entry ends with a comma so that entries can be chained.
		if (config.endsWith(",")) {
			jsb.append(config);
		} else {
			jsb.append(config).append(",");
		}
	}
	/**
	 * Appends a listeners:{event:handler,...}, entry after any extension config and returns the
	 * whole text, or null when both are empty.
	 */
	protected String getExtendConfig(){
		int lisz = this.listeners.size();
		if (lisz != 0) {
			jsb.append("listeners:{");
			for (int i = 0; i < lisz; i++) {
				L5Listener chil = (L5Listener) listeners.get(i);
				jsb.append(chil.getEvent()).append(":").append(
						chil.getHandler()).append(",");
			}
			jsb.setCharAt(jsb.length() - 1, '}');
			jsb.append(",");
			return jsb.toString();
		} else {
			if (jsb.length() > 0) {
				return jsb.toString();
			}
		}
		return null;
	}
	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
		menu.setId(menuId);
	}

	public String getTrigger() {
		return trigger;
	}

	public void setTrigger(String trigger) {
		this.trigger = trigger;
		menu.setTrigger(trigger);
	}

	public String getMenuItems() {
		return menuItemsCallback;
	}

	public void setMenuItems(String menuItems) {
		this.menuItemsCallback = menuItems;
		menu.setItemCallback(menuItems);
	}

}
