/*
 * Preference node stored in a Java properties file. A node with a location owns a file. A node
 * without one is stored inside its nearest ancestor's file, so dirtiness, flush and sync are
 * passed up the parent chain until a file-owning node is reached. Saving flattens the owner and
 * its non-owning descendants into one Properties table whose keys are slash-separated relative
 * paths. Loading splits those keys back into child nodes. sync reloads the file and then flushes,
 * so setLocaltion must be called before sync for a node to read its own file.
 */
package org.lorvalix.next.commons.prefs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;

import org.lorvalix.next.common.Messages;

/**
 * 属性配置类
 */
public class PropertiesPreference extends AbstractPreferences
{

	private String location = null;

	public PropertiesPreference(AbstractPreferences parent, String nodeName)
	{
		super(parent, nodeName);
	}

	String getLocation()
	{
		return this.location;
	}

	void setLocaltion(String location)
	{
		this.location = location;
	}

	/**
	 * True when this node has its own file; otherwise its values are stored in an ancestor's file.
	 */
	private boolean independFile()
	{
		if (this.location != null)
			return true;
		return false;
	}

	@Override
	public boolean isDirty()
	{
		if (!independFile())
		{
			// The dirty flag of a non-owning node is the flag of the node that owns its file.
			return ((PropertiesPreference) this.parent()).isDirty();
		} else
			return dirty;
	}

	@Override
	protected void makeDirty()
	{
		// A removed node never marks anything dirty.
		if (!removed)
		{
			if (!independFile())
			{
				((PropertiesPreference) parent()).makeDirty();
			} else
			{
				dirty = true;
			}
		}
	}

	@Override
	public void flush() throws BackingStoreException
	{
		if (!isDirty())
			return;

		checkRemoved();
		if (!independFile())
		{
			parent().flush();
			return;
		} else
		{
			// Dirty is cleared before saving and restored if the save fails, so a later flush
			// retries the write.
			dirty = false;
			try
			{
				save(new File(getLocation()));
			} catch (BackingStoreException e)
			{
				dirty = true;
				throw e;
			}
		}
	}

	private void save(File location) throws BackingStoreException
	{
		if (location == null)
			return;
		Properties props = new Properties();
		// With an empty prefix the owner's keys stay bare. For example, key host stays host, while
		// key url of child db becomes db/url.
		exportToProperties(props, "");
		// No properties to write: remove the file instead
		if (props.isEmpty())
		{
			// With nothing to store, the file is deleted rather than written empty.
			if (location.exists() && !location.delete())
				throw new BackingStoreException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.COMMON.021","file exists and locking"));
			return;
		}
		OutputStream output = null;
		FileOutputStream fos = null;
		try
		{
			File parentFile = location.getParentFile();
			// A location without a parent directory is silently not written.
			if (parentFile == null)
				return;
			// createDir if necessary
			if (!parentFile.exists() && !parentFile.mkdirs())
				throw new BackingStoreException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.COMMON.022","create file error"));
			fos = new FileOutputStream(location, false);
			output = new BufferedOutputStream(fos);

			props.store(output, null);
			output.flush();
			// Forces the written bytes to the storage device before returning.
			fos.getFD().sync();
		} catch (IOException e)
		{
			throw new BackingStoreException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.COMMON.023","save error"), e);
		} finally
		{
			if (output != null)
			{
				try
				{
					output.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	

	/**
	 * @see Preferences#sync()
	 */
	@Override
	public void sync() throws BackingStoreException
	{

		checkRemoved();
		if (!independFile())
		{
			parent().sync();
			return;
		}
		// Loading only puts the file's values in; keys absent from the file are kept. flush then
		// writes back only if the node is dirty.
		load(getLocation());
		flush();
	}

	private void load(String location) throws BackingStoreException
	{
		if (location == null)
			return;
		Properties props = loadProperties(location);
		importFromProperties(props, false);
	}

	/*
	 * Load the content of the properties file
	 */
	private Properties loadProperties(String location) throws BackingStoreException
	{
		InputStream input = null;
		try
		{
			Properties result = new Properties();
			// A missing file raises an IOException here, so it surfaces as a
			// BackingStoreException.
			input = new BufferedInputStream(new FileInputStream(location));
			result.load(input);
			return result;
		} catch (IOException e)
		{
			throw new BackingStoreException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.COMMON.024","Load error"), e);
		} finally
		{
			if (input != null)
				try
				{
					input.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
		}
	}

	@Override
	protected AbstractPreferences internalCreate(AbstractPreferences parent, String nodeName)
	{
		return new PropertiesPreference(parent, nodeName);
	}

	/*
	 * Write this node and its children that share this file into the properties
	 */
	private void exportToProperties(Properties result, String prefix) throws BackingStoreException
	{
		// write the node properties
		boolean addSeparator = prefix.length() != 0;
		ImmutableMap temp = properties;
		String[] keys = temp.keys();
		int imax = keys.length;
		for (int i = 0; i < imax; i++)
		{
			String value = temp.get(keys[i]);
			if (value != null)
			{
				result.put(encodePath(prefix, keys[i]), value);
			}
		}
		// write the child nodes
		AbstractPreferences[] childNodes = getChildren(true);
		for (int i = 0; i < childNodes.length; i++)
		{
			PropertiesPreference child = (PropertiesPreference) childNodes[i];
			// A child with its own file is written by its own flush, not merged here.
			if (child.independFile())
				continue;
			// From the owner (empty prefix), child a gets prefix a, and its child b gets prefix
			// a/b.
			String fullPath = addSeparator ? prefix + '/' + child.name() : child.name();
			child.exportToProperties(result, fullPath);
		}
	}
	
	private void importFromProperties(Properties table, boolean notify)
	{
		Iterator i = table.keySet().iterator();
		while (i.hasNext())
		{
			// get the path to the node relative to this node
			String fullKey = (String) i.next();
			String value = table.getProperty(fullKey);
			if (value != null)
			{
				// Values are trimmed, so leading and trailing spaces in the file are lost.
				value=value.trim();
				String path[] = decodePath(fullKey);
				String oldValue = null;
				if (path[0] != null)
				{
					// For a key such as a/b/k, key k is stored in the node that internalNode
					// returns for path a/b.
					AbstractPreferences child = internalNode(path[0], false);
					oldValue = child.internalPut(path[1], value);
				} else
				{
					oldValue = internalPut(path[1], value);
				}
				// only record this as a change if the value changed
				if (notify && !value.equals(oldValue))
					firePreferenceEvent(path[1], oldValue, value);
			}
		}
	}

	/*
	 * Encode the path to the given key
	 */
	private String encodePath(String path, String key)
	{
		if (path == null || path.equals("")) //$NON-NLS-1$
			return key;
		return path + '/' + key;
	}

	private String[] decodePath(String fullPath)
	{
		String key = null;
		String path = null;
		// Splitting at the last slash keeps slash-free keys on this node: x gives {null, x}, and
		// a/b/x gives {a/b, x}.
		int lastIndex = fullPath.lastIndexOf('/');
		if (lastIndex == -1)
			key = fullPath;
		else
		{
			path = fullPath.substring(0, lastIndex);
			key = fullPath.substring(lastIndex + 1);
		}
		return new String[] { path, key };
	}
}
