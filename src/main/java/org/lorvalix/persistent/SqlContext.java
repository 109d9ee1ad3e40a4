package org.lorvalix.persistent;

import java.util.HashMap;
import java.util.Map;

import org.lorvalix.next.web.cmd.CommandContext;

/**
 * 维护一个 SQL 执行上下文，存放在 CommandContext 中。根据实际需要获取存储对象。
 * 
 */
public class SqlContext {

    /**
     * 获取当前 SQL 执行上下文对象 现存在 CommandContext 的 SQL_CONTEXT 对象中
     * @return mp 当前执行上下文为一个 Map 对象
     */
    public static Map getContext() {
        // The context lives in CommandContext under the key SQL_CONTEXT, so it is visible wherever
        // that CommandContext is.
        Map mp = (Map) CommandContext.get("SQL_CONTEXT");
        // Created lazily and stored back, so later calls return the same Map instead of a fresh
        // empty one.
        if (mp == null) {
            mp = new HashMap();
            CommandContext.put("SQL_CONTEXT", mp);
        }
        return mp;
    }

    /**
     * 将传入的 key value 的键值对放到当前执行上下文中
     * @param key SQL 执行上下文 key
     * @param value SQL 执行上下文值
     */
    public static void put(Object key, Object value) {
        getContext().put(key, value);
    }

    /**
     * 得到执行上下文中 key 对应的值
     * @param key SQL 执行上下文对应的 key 值
     * return 以 key 为 key 的值，如果没有值 为 null
     */
    public static Object get(Object key) {
        // Returns null both for a missing key and for a key stored with a null value.
        return getContext().get(key);
    }
}
