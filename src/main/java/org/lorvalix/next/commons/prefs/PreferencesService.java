package org.lorvalix.next.commons.prefs;

/**
 * 配置服务类
 */
public abstract class PreferencesService {

    /**
     * 返回系统配置.
     *
     * @return
     */
    public abstract Preferences getSystemPreferences();

    /**
     * 返回用户级别配置.
     *
     * @param userId
     * @return
     */
    public abstract Preferences getUserPreferences(String userId);
}
