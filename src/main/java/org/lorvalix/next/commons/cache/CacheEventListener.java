package org.lorvalix.next.commons.cache;

/**
 * 缓存事件监听接口。
 */
public abstract class CacheEventListener {
	
	/**
	 * 缓存添加事件。
	 * 
	 * @param event
	 *            事件对象。
	 */
	public void onPut(CacheEvent event) {
	}

	/**
	 * 缓存删除事件。
	 * 
	 * @param event
	 *            事件对象。
	 */
	public void onRemove(CacheEvent event) {
	}

	/**
	 * 缓存清空事件。
	 * 
	 * @param event
	 *            事件对象。
	 */
	public void onClear(CacheEvent event) {
	}

	/**
	 * 命中缓存事件。
	 * 
	 * @param event
	 *            事件对象。
	 */
	public void onHit(CacheEvent event) {
	}

	/**
	 * 未命中缓存事件。
	 * 
	 * @param event
	 *            事件对象。
	 */
	public void onMiss(CacheEvent event) {
	}

}
