package org.lorvalix.next.commons.cache;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * 缓存接口。
 */
public interface Cache extends Serializable {

	/**
	 * 获取缓存的名称。
	 * 
	 * @return 缓存名称。
	 */
	String getName();

	/**
	 * 获取缓存的容量，即该缓存最多可以放多少对象。
	 * 
	 * @return 缓存的容量。
	 */
	int getCapacity();

	/**
	 * 获取缓存的当前数量。
	 * 
	 * @return 缓存的当前数量。
	 */
	int getCount();

	/**
	 * 向缓存添加一个对象。
	 * 
	 * @param key
	 *            缓存的key值。
	 * @param obj
	 *            要保存的对象。
	 */
	void put(Object key, Object obj);

	/**
	 * 批量添加缓存对象。
	 * @param cacheMap 待缓存对象，包含key值。
	 */
	void putAll(Map cacheMap);
	
	/**
	 * 获取key对应的缓存对象。
	 * 
	 * @param key
	 *            缓存的key值。
	 * @return 缓存对象。
	 */
	Object get(Object key);

	/**
	 * 批量获取多个缓存对象。
	 * @param keys key列表对象。
	 * @return 符合条件的缓存对象，key是key值，value是缓存的对象。
	 */
	Map getAll(Collection keys);

	/**
	 * 获取所有对象。
	 * @return 所有对象，key是key值，value是缓存对象。
	 */
	Map getAll();
	
	/**
	 * 从缓存中删除一个对象。
	 * 
	 * @param key
	 *            缓存的key值。
	 * @return 被删除的对象。
	 */
	Object remove(Object key);

	/**
	 * 从缓存中删除多个对象。
	 * @param keys key列表对象。
	 */
	void removeAll(Collection keys);
	
	/**
	 * 清空缓存。
	 */
	void clear();
	
	
	/**
	 * 判断key值是否存在。
	 * @param key key值。
	 * @return true表示key值存在，false表示不存在。
	 */
	boolean containsKey(Object key);
	
	/**
	 * 获取缓存的keys对象。
	 * @return 缓存的keys对象。
	 */
	Object[] getKeys();
	
	/**
	 * 获取缓存的value对象。
	 * @return 缓存的value对象。
	 */
	Object[] getValues();
	
	
	/**
	 * 是否需要统计。
	 *
	 * @return 返回统计状态，true 表示需要统计， false表示不需要统计。
	 */
	boolean isRequireStat();

	/**
	 * 设置是否需要统计。
	 *
	 * @param requireStat
	 *            是否需要统计的状态。
	 */
	void setRequireStat(boolean requireStat);
	
	/**
	 * 添加事件监听器接口。
	 * 
	 * @param listener
	 *            事件监听器接口实现类。
	 */
	void addEventListener(CacheEventListener listener);

	
}
