/*
 * Callback interface for preference changes, with a nested event that carries the changed node as
 * its source, plus the key and the old and new values.
 */
package org.lorvalix.next.commons.prefs;

import java.util.EventObject;

/**
 * 配置改变监听
 */
public interface IPreferenceChangeListener {
	/**
	 * Called when any preference in the store changes.
	 * 
	 * @param event
	 */
	public void preferenceChange(PreferenceChangeEvent event);

	public static final class PreferenceChangeEvent extends EventObject
	{
		private static final long serialVersionUID = 1L;
		
		private String key;
		private Object newValue;
		private Object oldValue;
		
		public PreferenceChangeEvent(Object node, String key, Object oldValue,
				Object newValue)
		{
			super(node);
			// The source must be a Preferences instance, so the cast in getNode cannot fail. The
			// key may not be null, but either value may be.
			if(key == null || !(node instanceof Preferences))
			{
				throw new IllegalArgumentException();
			}
			this.key = key;
			this.newValue = newValue;
			this.oldValue = oldValue;
		}
		
		public Preferences getNode()
		{
			return (Preferences) super.source;
		}
		
		public String getKey()
		{
			return key;
		}
		
		public Object getNewValue()
		{
			return newValue;
		}
		
		public Object getOldValue()
		{
			return oldValue;
		}
	}
}
