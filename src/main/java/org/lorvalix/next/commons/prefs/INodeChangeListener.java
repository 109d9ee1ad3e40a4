/*
 * Declares callbacks for a child node being added or removed; NodeChangeEvent carries the parent
 * as the event source, together with the affected child.
 */
package org.lorvalix.next.commons.prefs;

import java.util.EventObject;

/**
 * 子节点增加或删除的监听器
 */
public interface INodeChangeListener {

	public void added(NodeChangeEvent event);

	public void removed(NodeChangeEvent event);

	public static final class NodeChangeEvent extends EventObject {
		private static final long serialVersionUID = 1L;

		private Preferences child;

		public NodeChangeEvent(Preferences parent, Preferences child) {
			super(parent);
			this.child = child;
		}

		public Preferences getParent() {
			// The cast holds because the constructor accepts only a Preferences parent.
			return (Preferences) getSource();
		}

		public Preferences getChild() {
			return child;
		}
	}
}
