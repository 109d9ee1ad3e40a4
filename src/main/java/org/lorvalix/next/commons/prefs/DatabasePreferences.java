/*
 * A Preferences node built on AbstractPreferences in which flush and sync do nothing and creating
 * a child node returns null.
 */
package org.lorvalix.next.commons.prefs;

/**
 * 基于数据库实现的Preferences实现类
 */
public class DatabasePreferences extends AbstractPreferences {

    /**
     * 尚未实现, 不做任何操作.
     */
    @Override
    public void flush() throws BackingStoreException {

    }

    /**
     * 尚未实现, 不做任何操作.
     */
    @Override
    public void sync() throws BackingStoreException {

    }

    /**
     * 尚未实现, 始终返回null.
     */
    @Override
    protected AbstractPreferences internalCreate(AbstractPreferences parent, String path) {
        return null;
    }

}
