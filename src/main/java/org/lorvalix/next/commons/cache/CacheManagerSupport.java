/*
 * Registers caches by name and pairs each with a statistics record; one shared listener, attached
 * to every added cache, turns its HIT and MISS events into counter increments, which arrive only
 * from caches with statistics switched on.
 */
package org.lorvalix.next.commons.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存管理器实现。
 */
public class CacheManagerSupport implements CacheManager {

	private Map<String, Cache> cacheMap = new HashMap<String, Cache>(); // 缓存Map

	private Map<String, CacheStatistics> statMap = new HashMap<String, CacheStatistics>(); // 统计信息Map

	private CacheEventListener eventListener = new CacheEventListener() {

		@Override
		public void onHit(CacheEvent event) { // 命中缓存时，更新命中数。
			// The statistics lookup uses the event's cache name, which addCache registered
			// alongside the cache.
			statMap.get(event.getCacheName()).onHit();
		}

		@Override
		public void onMiss(CacheEvent event) { // 未命中缓存时，更新未命中数。
			statMap.get(event.getCacheName()).onMiss();
		}
	};

	@Override
	public synchronized void addCache(Cache cache) {
		cache.addEventListener(this.eventListener);
		cacheMap.put(cache.getName(), cache);
		// Adding a cache under a name already used replaces both the cache and its statistics,
		// restarting the counts.
		statMap.put(cache.getName(), new CacheStatistics(cache.getName()));
	}

	@Override
	public Cache getCache(String cacheName) {
		if (!cacheMap.containsKey(cacheName)) {
			return null;
		}
		return cacheMap.get(cacheName);
	}

	@Override
	public synchronized void removeCache(String cacheName) {
		cacheMap.remove(cacheName);
	}

	@Override
	public boolean containsCache(String cacheName) {
		return cacheMap.containsKey(cacheName);
	}

	@Override
	public synchronized void destroy() {
		cacheMap.clear();
	}

	@Override
	public CacheStatistics getCacheStat(String cacheName) {
		return statMap.get(cacheName);
	}

}
