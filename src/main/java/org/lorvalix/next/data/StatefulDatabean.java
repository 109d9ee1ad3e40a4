/*
 * Base class whose integer state marks a bean as new, deleted or modified. The values match
 * Record's constants, so Record copies the state across unchanged. The default, 0, makes all three
 * is methods return false.
 */
package org.lorvalix.next.data;

import org.lorvalix.next.dao.Transient;

/**
 * 有状态的bean 可以使开发者在微件中标识bean的状态是新建、删除、更改
 */
public class StatefulDatabean {
	/**
	 * 该属性不会在Record转bean时被初始化
	 */
	@Transient
	private int state = 0;

	public static final int STATE_NEW = 1;

	public static final int STATE_MODIFIED = 3;

	public static final int STATE_DELETED = 2;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isDeleted() {
		if (state == STATE_DELETED)
			return true;
		else
			return false;
	}

	public boolean isNew() {
		if (state == STATE_NEW)
			return true;
		else
			return false;
	}

	public boolean isModified() {
		if (state == STATE_MODIFIED)
			return true;
		else
			return false;
	}
}
