/*
 * Carries the settings of a tree node's context menu as five strings: id, trigger, items, item
 * callback and extra configuration. None is parsed or checked here, so each is handed on exactly
 * as set, null included.
 */
package org.lorvalix.next.tag.tree;

/**
 * 树节点的右键菜单
 */
public class RightMouseMenu {

	private String id;

	private String trigger;

	private String items;

	private String itemCallback;

	private String extendConfig;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTrigger() {
		return trigger;
	}

	public void setTrigger(String trigger) {
		this.trigger = trigger;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}

	public String getItemCallback() {
		return itemCallback;
	}

	public void setItemCallback(String itemCallback) {
		this.itemCallback = itemCallback;
	}

	public String getExtendConfig() {
		return extendConfig;
	}

	public void setExtendConfig(String extendConfig) {
		this.extendConfig = extendConfig;
	}
}
