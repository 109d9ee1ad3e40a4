package org.lorvalix.next.commons.prefs;

/**
 * Preferences接口
 *
 */
public interface Preferences {

    /**
     * Returns this preference node's name, relative to its parent.
     *
     * @return this preference node's name, relative to its parent.
     */
    public String name();

    /**
     * Returns this preference node's description, relative to its parent.
     *
     * @return this preference node's description, relative to its parent.
     */
    public String getDescription();

    /**
     * Returns this preference node's absolute path name.
     *
     * @return this preference node's absolute path name.
     */
    public String absolutePath();

    /**
     * Put value to setting.
     *
     * @param key   key to set
     * @param value value to set
     */
    public void put(String key, String value);

    /**
     * Return value to setting.
     *
     * @param key key
     * @param def default value
     * @return value
     */
    public String get(String key, String def);

    /**
     * Put int value to setting.
     *
     * @param key   key to set
     * @param value value to set
     */
    public void putInt(String key, int value);

    /**
     * Return int value to setting.
     *
     * @param key key
     * @param def default value
     * @return value
     */
    public int getInt(String key, int def);

    /**
     * Put long value to setting.
     *
     * @param key   key to set
     * @param value value to set
     */
    public void putLong(String key, long value);

    /**
     * Return long value to setting.
     *
     * @param key key
     * @param def default value
     * @return value
     */
    public long getLong(String key, long def);

    /**
     * Put boolean value to setting.
     *
     * @param key   key to set
     * @param value value to set
     */
    public void putBoolean(String key, boolean value);

    /**
     * Return boolean value to setting.
     *
     * @param key key
     * @param def default value
     * @return value
     */
    public boolean getBoolean(String key, boolean def);

    /**
     * Put float value to setting.
     *
     * @param key   key to set
     * @param value value to set
     */
    public void putFloat(String key, float value);

    /**
     * Return float value to setting.
     *
     * @param key key
     * @param def default value
     * @return value
     */
    public float getFloat(String key, float def);

    /**
     * Put double value to setting.
     *
     * @param key   key to set
     * @param value value to set
     */
    public void putDouble(String key, double value);

    /**
     * Return double value to setting.
     *
     * @param key key
     * @param def default value
     * @return value
     */
    public double getDouble(String key, double def);

    /**
     * 将字节数组写入设置中.
     *
     * @param key   key to set
     * @param value value to set
     */
    public void putByteArray(String key, byte[] value);

    /**
     * 从当前系统配置中读取字节数组.
     *
     * @param key key
     * @param def default value
     * @return value
     */
    public byte[] getByteArray(String key, byte[] def);


    /**
     * 移除设置值
     *
     * @param key
     */
    public void remove(String key);

    /**
     * 清空所有设置
     *
     * @throws BackingStoreException
     */
    public void clear() throws BackingStoreException;

    /**
     * 返回所有设置的keys
     *
     * @return
     * @throws BackingStoreException
     */
    public String[] keys() throws BackingStoreException;


    /**
     * 返回所有节点名.
     *
     * @return
     * @throws BackingStoreException
     */
    public String[] childrenNames() throws BackingStoreException;

    /**
     * 返回父节点.
     *
     * @return
     */
    public Preferences parent();

    /**
     * 创建并返回一个节点.
     *
     * @param childName
     * @return
     */
    public Preferences node(String childName);

    /**
     * 判断节点是否存在.
     *
     * @param pathName
     * @return
     * @throws BackingStoreException
     */
    public boolean nodeExists(String pathName) throws BackingStoreException;

    /**
     * 删除节点.
     *
     * @throws BackingStoreException
     */
    public void removeNode() throws BackingStoreException;

    /**
     * 写回持久化存储
     *
     * @throws BackingStoreException
     */
    public void flush() throws BackingStoreException;

    /**
     * 同步
     *
     * @throws BackingStoreException
     */
    public void sync() throws BackingStoreException;

    /**
     * 节点访问者.
     *
     * @param visitor
     * @throws BackingStoreException
     */
    public void accept(IPreferenceNodeVisitor visitor) throws BackingStoreException;

    /**
     * @param listener
     */
    public void addNodeChangeListener(INodeChangeListener listener);

    /**
     * @param listener
     */
    public void removeNodeChangeListener(INodeChangeListener listener);

    /**
     * @param listener
     */
    public void addPreferenceChangeListener(IPreferenceChangeListener listener);

    /**
     * @param listener
     */
    public void removePreferenceChangeListener(IPreferenceChangeListener listener);

}
