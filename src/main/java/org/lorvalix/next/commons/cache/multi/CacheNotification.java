package org.lorvalix.next.commons.cache.multi;

import java.io.Serializable;

import org.lorvalix.next.commons.cache.CacheEvent;

/**
 * 以集群方式管理缓存时，消息通知的内容对象。
 * <p>
 * 当某个{@link org.lorvalix.next.commons.cache.CacheManager CacheManager}的{@link org.lorvalix.next.commons.cache.Cache Cache}
 * 发生了{@link org.lorvalix.next.commons.cache.CacheEvent CacheEvent}事件，
 * 就包装成{@link CacheNotification CacheNotification}对象，发送到其他结点上的CacheManager上。
 *
 */
public class CacheNotification implements Serializable {

	private static final long serialVersionUID = -1884195706207821355L;

	private CacheEvent event;

	/**
	 * Not set by the constructor, so it stays null unless setDomain is called.
	 */
	private String domain;
	
	/**
	 * 默认构造函数。
	 * 
	 * @param event
	 *            事件对象。
	 */
	public CacheNotification(CacheEvent event) {
		// The event and its context map must be Serializable to cross nodes, which is why PUT
		// strips the value.
		this.event = event;
	}

	/**
	 * 获取事件信息。
	 * 
	 * @return 事件信息。
	 */
	public CacheEvent getEvent() {
		return this.event;
	}

	/**
	 * 获得所属的Domain。
	 * @return Domain名称。
	 */
	public String getDomain() {
		return this.domain;
	}

	/**
	 * 设置Domain。
	 * @param domain Domain名称。
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}
}
