/*
 * Keeps an in-memory tree of preference nodes. Each node holds its own key-value map, an ordered
 * map of named children, two listener lists and a link to its parent. internalNode resolves a path
 * one segment at a time and asks the subclass's internalCreate for any missing child, which the
 * constructor registers with its parent. put and remove mark the node dirty and notify listeners
 * only when a value really changes, and the typed getters parse the stored text and fall back to
 * the caller's default. removeNode flags the whole subtree, after which reads, writes and path
 * lookups on those nodes throw IllegalStateException.
 */
package org.lorvalix.next.commons.prefs;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.next.commons.prefs.IPreferenceChangeListener.PreferenceChangeEvent;
import org.lorvalix.next.commons.prefs.INodeChangeListener.NodeChangeEvent;

/**
 * 首选项节点的基类：保存键值和子节点，子类负责存储（flush/sync）和创建子节点。
 */
public abstract class AbstractPreferences implements Preferences {

	/**
	 * Set on any real value change, and on the parent when a child is removed; adding a child does
	 * not set it, and nothing in this class clears it.
	 */
	protected boolean dirty = false;

	/**
	 * Set for a node and all its descendants by markRemoved; checkRemoved turns it into an
	 * IllegalStateException.
	 */
	protected boolean removed = false;

	/**
	 * Insertion-ordered, so keys() lists keys in the order they were first put; putting an
	 * existing key again keeps its place.
	 */
	protected ImmutableMap properties = new ImmutableMap();

	private final AbstractPreferences parent;

	private final String name;

	/**
	 * Keyed by child name, in creation order; the child constructor adds entries and removeNode
	 * deletes them.
	 */
	private final Map<String, AbstractPreferences> children = new LinkedHashMap<String, AbstractPreferences>();

	private final List<IPreferenceChangeListener> preferenceListeners = new ArrayList<IPreferenceChangeListener>();

	private final List<INodeChangeListener> nodeListeners = new ArrayList<INodeChangeListener>();

	/**
	 * A node without a parent is the root; its name is empty and absolutePath reports "/".
	 */
	protected AbstractPreferences() {
		this(null, "");
	}

	/**
	 * 创建节点并登记到父节点下
	 */
	protected AbstractPreferences(AbstractPreferences parent, String name) {
		this.parent = parent;
		this.name = name;
		// Registering here means a child is visible as soon as it is built; a second child with
		// the same name replaces the first in the map.
		if (parent != null) {
			parent.children.put(name, this);
		}
	}

	/**
	 * internalNode never adds the result to children itself, so a child built without the
	 * two-argument constructor would be created again on every lookup.
	 */
	protected abstract AbstractPreferences internalCreate(AbstractPreferences parent, String name);

	public boolean isDirty() {
		return dirty;
	}

	protected void makeDirty() {
		dirty = true;
	}

	protected void checkRemoved() {
		if (removed) {
			throw new IllegalStateException("Preference node \"" + absolutePath() + "\" has been removed.");
		}
	}

	public String name() {
		return name;
	}

	public String getDescription() {
		return absolutePath();
	}

	/**
	 * Works on removed nodes too, which lets checkRemoved use it in its message. For example, the
	 * root gives "/", its child "a" gives "/a", and a's child "b" gives "/a/b".
	 */
	public String absolutePath() {
		if (parent == null) {
			return "/";
		}
		String parentPath = parent.absolutePath();
		return parentPath.endsWith("/") ? parentPath + name : parentPath + '/' + name;
	}

	public Preferences parent() {
		checkRemoved();
		return parent;
	}

	public Preferences node(String path) {
		return internalNode(path, true);
	}

	/**
	 * 按路径取得节点，不存在的子节点会被创建。以 "/" 开头的路径从根节点解析。
	 */
	protected AbstractPreferences internalNode(String path, boolean notify) {
		checkRemoved();
		// An absolute path climbs to the root and resolves the remainder there, so "/a/b" from any
		// node becomes "a/b" at the root.
		if (path.startsWith("/")) {
			AbstractPreferences root = this;
			while (root.parent != null) {
				root = root.parent;
			}
			return root.internalNode(path.substring(1), notify);
		}
		if (path.length() == 0) {
			return this;
		}
		// Splits at the first slash: "a/b/c" gives key "a" and rest "b/c", which the child
		// resolves recursively; "a/" ends at a, because its rest is empty.
		int index = path.indexOf('/');
		String key = index == -1 ? path : path.substring(0, index);
		String rest = index == -1 ? "" : path.substring(index + 1);
		AbstractPreferences child = children.get(key);
		if (child == null) {
			child = internalCreate(this, key);
			// Only this node's listeners hear about this child. Deeper nodes created in the same
			// call notify their own parents' listeners as the recursion goes on. A copy of the
			// list is iterated, so a listener may change the listeners safely.
			if (notify) {
				NodeChangeEvent event = new NodeChangeEvent(this, child);
				for (INodeChangeListener listener : new ArrayList<INodeChangeListener>(nodeListeners)) {
					listener.added(event);
				}
			}
		}
		return child.internalNode(rest, notify);
	}

	public boolean nodeExists(String path) throws BackingStoreException {
		// The empty path asks about this node itself, and it is the only case that returns false
		// after removal instead of throwing.
		if (path.length() == 0) {
			return !removed;
		}
		checkRemoved();
		if (path.startsWith("/")) {
			AbstractPreferences root = this;
			while (root.parent != null) {
				root = root.parent;
			}
			return root.nodeExists(path.substring(1));
		}
		int index = path.indexOf('/');
		String key = index == -1 ? path : path.substring(0, index);
		AbstractPreferences child = children.get(key);
		// "a/b" is true only when child a exists and finds b with an empty rest; unlike node, this
		// never creates anything.
		return child != null && child.nodeExists(index == -1 ? "" : path.substring(index + 1));
	}

	public void removeNode() throws BackingStoreException {
		checkRemoved();
		if (parent == null) {
			throw new UnsupportedOperationException("Can't remove the root node");
		}
		// Descendants are flagged before the node is unlinked. Only the parent's node listeners
		// get the removed event; listeners on the removed nodes hear nothing.
		markRemoved();
		parent.children.remove(name);
		parent.makeDirty();
		NodeChangeEvent event = new NodeChangeEvent(parent, this);
		for (INodeChangeListener listener : new ArrayList<INodeChangeListener>(parent.nodeListeners)) {
			listener.removed(event);
		}
	}

	private void markRemoved() {
		// Depth-first, so every node below this one is flagged too.
		for (AbstractPreferences child : children.values()) {
			child.markRemoved();
		}
		removed = true;
	}

	protected AbstractPreferences[] getChildren(boolean create) {
		// Returns a new array, so children added or removed during a visit don't disturb the loop
		// in accept.
		return children.values().toArray(new AbstractPreferences[children.size()]);
	}

	public String[] childrenNames() throws BackingStoreException {
		checkRemoved();
		return children.keySet().toArray(new String[children.size()]);
	}

	public String[] keys() throws BackingStoreException {
		checkRemoved();
		return properties.keys();
	}

	/**
	 * 保存键值，返回原来的值
	 */
	protected String internalPut(String key, String value) {
		checkRemoved();
		return properties.put(key, value);
	}

	public void put(String key, String value) {
		// Nulls are rejected before the removed check; a non-null put on a removed node fails in
		// internalPut with IllegalStateException instead.
		if (key == null || value == null) {
			throw new NullPointerException();
		}
		String oldValue = internalPut(key, value);
		// An equal value changes nothing: put("k", "1") twice marks the node dirty and fires an
		// event only the first time.
		if (!value.equals(oldValue)) {
			makeDirty();
			firePreferenceEvent(key, oldValue, value);
		}
	}

	public String get(String key, String def) {
		checkRemoved();
		String value = properties.get(key);
		// Because put refuses null, def is returned only when the key is absent.
		return value == null ? def : value;
	}

	public void remove(String key) {
		checkRemoved();
		String oldValue = properties.remove(key);
		// Removing a key that isn't there marks nothing dirty and fires no event.
		if (oldValue != null) {
			makeDirty();
			firePreferenceEvent(key, oldValue, null);
		}
	}

	public void clear() throws BackingStoreException {
		// Works from a snapshot of the keys and removes each one separately, so listeners get one
		// event per key.
		String[] keys = keys();
		for (int i = 0; i < keys.length; i++) {
			remove(keys[i]);
		}
	}

	public void putInt(String key, int value) {
		put(key, Integer.toString(value));
	}

	public int getInt(String key, int def) {
		String value = get(key, null);
		try {
			// Unparseable text falls back to def: "12" gives 12, but "12.5" or " 12" give def.
			return value == null ? def : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void putLong(String key, long value) {
		put(key, Long.toString(value));
	}

	public long getLong(String key, long def) {
		String value = get(key, null);
		try {
			return value == null ? def : Long.parseLong(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void putBoolean(String key, boolean value) {
		put(key, String.valueOf(value));
	}

	public boolean getBoolean(String key, boolean def) {
		String value = get(key, null);
		// Case-insensitive, so "TRUE" gives true, while any other text, such as "yes", gives def.
		if ("true".equalsIgnoreCase(value)) {
			return true;
		}
		return "false".equalsIgnoreCase(value) ? false : def;
	}

	public void putFloat(String key, float value) {
		put(key, Float.toString(value));
	}

	public float getFloat(String key, float def) {
		String value = get(key, null);
		try {
			return value == null ? def : Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void putDouble(String key, double value) {
		put(key, Double.toString(value));
	}

	public double getDouble(String key, double def) {
		String value = get(key, null);
		try {
			return value == null ? def : Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void putByteArray(String key, byte[] value) {
		// Stored as standard Base64 text, so the bytes {1, 2, 3} become "AQID".
		put(key, Base64.getEncoder().encodeToString(value));
	}

	public byte[] getByteArray(String key, byte[] def) {
		String value = get(key, null);
		try {
			// Text that isn't valid Base64 makes the decoder throw IllegalArgumentException, which
			// is turned into def.
			return value == null ? def : Base64.getDecoder().decode(value);
		} catch (IllegalArgumentException e) {
			return def;
		}
	}

	public void accept(IPreferenceNodeVisitor visitor) throws BackingStoreException {
		// Pre-order: a visitor that returns false skips that node's whole subtree. accept itself
		// does not check for removal.
		if (visitor.visit(this)) {
			AbstractPreferences[] nodes = getChildren(true);
			for (int i = 0; i < nodes.length; i++) {
				nodes[i].accept(visitor);
			}
		}
	}

	public void addNodeChangeListener(INodeChangeListener listener) {
		nodeListeners.add(listener);
	}

	public void removeNodeChangeListener(INodeChangeListener listener) {
		nodeListeners.remove(listener);
	}

	public void addPreferenceChangeListener(IPreferenceChangeListener listener) {
		preferenceListeners.add(listener);
	}

	public void removePreferenceChangeListener(IPreferenceChangeListener listener) {
		preferenceListeners.remove(listener);
	}

	protected void firePreferenceEvent(String key, Object oldValue, Object newValue) {
		// Removal events carry null as the new value, and new-key events carry null as the old
		// value.
		PreferenceChangeEvent event = new PreferenceChangeEvent(this, key, oldValue, newValue);
		for (IPreferenceChangeListener listener : new ArrayList<IPreferenceChangeListener>(preferenceListeners)) {
			listener.preferenceChange(event);
		}
	}
}
