package org.lorvalix.next.commons.cache;

/**
 * 缓存管理器接口。
 */
public interface CacheManager {

	/**
	 * 添加到缓存管理器中。
	 * 
	 * @param cache
	 *            要添加的缓存对象。
	 */
	void addCache(Cache cache);

	/**
	 * 获取缓存对象。
	 * 
	 * @param cacheName
	 *            缓存名称。
	 * 
	 * @return 缓存对象。
	 */
	Cache getCache(String cacheName);

	/**
	 * 从缓存管理器中移除指定的缓存。
	 * 
	 * @param cacheName
	 *            移除的缓存名称。
	 */
	void removeCache(String cacheName);

	/**
	 * 判断缓存是否存在。
	 * 
	 * @param cacheName
	 *            查询的缓存名称。
	 * @return true表示存在，false表示不存在。
	 * 
	 */
	boolean containsCache(String cacheName);

	/**
	 * 销毁缓存管理器。
	 */
	void destroy();

	/**
	 * 获取缓存统计信息接口。
	 * 
	 * @param cacheName
	 *            查询的缓存名称。
	 * @return 缓存统计信息实现类。
	 */
	CacheStatistics getCacheStat(String cacheName);
}
