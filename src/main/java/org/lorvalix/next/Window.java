/*
 * Tag for a window. Its option setters append key:value fragments to the inherited jsb config,
 * like other panels. The lazyRender flag decides in setName whether the window is told to render
 * into the page body straight away.
 */
package org.lorvalix.next;

/*
 * Window标签
 */
public class Window extends Panel {

	private static final long serialVersionUID = -3476801094963199545L;
	
	/**
	 * 是否延迟渲染
	 */
	private boolean lazyRender = true;

	/**
	 * The flag starts as true, so setName does nothing until this is called with false before
	 * setName runs.
	 */
	public void setLazyRender(boolean lazyRender) {
		this.lazyRender = lazyRender;
	}

	/**
	 * 设置关闭动作
	 * @param closeAction
	 */
	public void setCloseAction(String closeAction) {
		jsb.append("closeAction:'" + closeAction + "',");
	}

	/**
	 * 显示时是否展开窗口
	 * @param expandOnShow
	 */
	public void setExpandOnShow(boolean expandOnShow) {
		jsb.append("expandOnShow:" + expandOnShow + ",");
	}

	/**
	 * 是否显示最大化按钮
	 * @param maximizable
	 */
	public void setMaximizable(boolean maximizable) {
		jsb.append("maximizable:" + maximizable + ",");
	}

	/**
	 * 是否显示最小化按钮
	 * @param minimizable
	 */
	public void setMinimizable(boolean minimizable) {
		jsb.append("minimizable:" + minimizable + ",");
	}

	/**
	 * 是否设置为模式窗口
	 * @param modal
	 */
	public void setModal(boolean modal) {
		jsb.append("modal:" + modal + ",");
	}

	/**
	 * window是否可以通过拖动边框改变大小
	 * @param resizable
	 */
	public void setResizable(boolean resizable) {
		jsb.append("resizable:" + resizable + ",");
	}

	public String getFullClassName() {
		return "L5.Window";
	}

	public void setName(String name) {
		// Only a window with no parent tag, lazyRender off and no renderTo gets
		// renderTo:L5.getBody() and keeps its name; in every other case the name is not stored.
		if (getParent() == null && !lazyRender && renderTo == null) {
			jsb.append("renderTo:L5.getBody(),");
			this.name = name;
		}
	}

}
