package org.lorvalix.next.commons.cache;

/**
 * 缓存统计信息。
 */
public class CacheStatistics {
	private String name;

	private long createTime;

	private long hits;

	private long misses;

	private long clears;

	/**
	 * 构造函数。
	 * 
	 * @param name
	 *            缓存的名称。
	 */
	public CacheStatistics(String name) {
		this.name = name;
		this.createTime = System.currentTimeMillis();
	}

	/**
	 * 获取缓存的名称。
	 * 
	 * @return 缓存的名称。
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 获取缓存创建时间。
	 * 
	 * @return 缓存创建时间。
	 */
	public long getCreateTime() {
		return this.createTime;
	}

	/**
	 * 获取命中缓存的次数。
	 * 
	 * @return 命中缓存的次数。
	 */
	public long getHits() {
		return this.hits;
	}

	/**
	 * 获取未命中缓存的次数。
	 * 
	 * @return 未命中缓存的次数。
	 */
	public long getMisses() {
		return this.misses;
	}

	/**
	 * 获取清空缓存的次数。
	 * 
	 * @return 清空缓存的次数。
	 */
	public long getClears() {
		return this.clears;
	}

	/**
	 * 清空缓存时，清空次数自增。
	 */
	public void onClear() {
		this.clears++;
	}

	/**
	 * 命中缓存时，命中次数自增。
	 */
	public void onHit() {
		// No synchronization; concurrent hits on one cache can lose increments.
		this.hits++;
	}

	/**
	 * 未命中缓存时，未命中次数自增。
	 */
	public void onMiss() {
		this.misses++;
	}
}
