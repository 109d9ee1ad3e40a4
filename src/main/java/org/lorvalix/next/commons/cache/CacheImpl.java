/*
 * Keeps named entries in memory, wrapping each value with its creation time so entries can expire
 * after a fixed lifetime, and bounding size with a least-recently-used map when capacity is
 * positive. Puts, removes and clears notify registered listeners through sendEvent, and reads send
 * HIT or MISS only when statistics are on. put, get, remove, clear and the bulk writers lock the
 * instance, while getKeys, getValues, containsKey and getCount read the map unlocked.
 */
package org.lorvalix.next.commons.cache;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.LRUMap;

/**
 * 缓存接口实现。
 */
public class CacheImpl implements Cache {

	private static final long serialVersionUID = 2899086118119501325L;

	public static final int DEFAULT_CAPACITY = 10;

	/**
	 * Zero or below means no expiry; the constructor keeps -1 unless a positive lifetime is given.
	 */
	public static final long DEFAULT_OBJECT_LIFE = -1l;
	
	private Map objects;

	private String name;

	private boolean requireStat = false;

	private int capacity = DEFAULT_CAPACITY;

	private long objectLifeTime = -1l;

	/**
	 * Transient, so listeners are not serialized with the cache; readObject starts an empty list
	 * after deserializing.
	 */
	private transient List<CacheEventListener> listenerList = new ArrayList<CacheEventListener>(5);

	/**
	 * The listener list is transient and comes back null, so it is recreated before
	 * addEventListener or sendEvent can use it.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		this.listenerList = new ArrayList<CacheEventListener>(5);
	}

	/**
	 * 构造函数。
	 * 
	 * @param name
	 *            缓存的名称。
	 */
	public CacheImpl(String name) {
		this(name, -1);
	}

	/**
	 * 构造函数。
	 * 
	 * @param name
	 *            缓存的名称。
	 * @param capacity
	 *            缓存容量。
	 */
	public CacheImpl(String name, int capacity) {
		this(name, capacity, DEFAULT_OBJECT_LIFE);
	}

	public CacheImpl(String name, int capacity, long objectLifeTime) {
		this.name = name;
		this.capacity = capacity;
		if (objectLifeTime > 0) {
			this.objectLifeTime = objectLifeTime;
		}
		// With capacity 3, a fourth new key evicts the least recently used entry, and no REMOVE
		// event is sent for it.
		if (capacity > 0) {
			this.objects = new LRUMap(this.capacity);
		} else {
			// 容量不大于0时不限制容量。
			this.objects = new HashMap();
		}
	}

	/**
	 * 返回缓存的名称。
	 * @return 返回缓存名称。
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 判断缓存状态。
	 * @return 返回缓存状态。
	 */
	public boolean isRequireStat() {
		return this.requireStat;
	}

	/**
	 * 设置缓存状态。
	 * @param requireStat 是否需要统计。
	 */
	public void setRequireStat(boolean requireStat) {
		this.requireStat = requireStat;
	}

	/**
	 * 将对象存储到缓存中。
	 */
	public synchronized void put(Object key, Object value) {
		// Re-putting a key replaces its wrapper, restarting its expiry clock.
		this.objects.put(key, new CachedObject(value));
		HashMap data = new HashMap();
		data.put("key", key);
		data.put("value", value);
		sendEvent(new CacheEvent(CacheEvent.OP.PUT, this.name, data));
	}

	/**
	 * 向缓存中添加多个对象。
	 */
	public synchronized void putAll(Map cacheMap) {
		Object key;
		for(Iterator iterator = cacheMap.keySet().iterator(); iterator.hasNext();) {
			key = iterator.next();
			// Each entry goes through put and fires its own PUT event; the reentrant lock lets the
			// nested call proceed.
			put(key, cacheMap.get(key));
		}
	}
	
	/**
	 * 根据key获取缓存的对象。
	 */
	public synchronized Object get(Object key) {
		// 获取缓存的对象。
		CachedObject co = (CachedObject) this.objects.get(key);
		// An absent key returns null without any HIT or MISS event.
		if (co == null) {
			this.objects.remove(key);
			return null;
		}
		// 判断缓存对象是否过期。
		if (isExpired(co)) {
			// Expired entries are dropped only when read, with no statistics event.
			this.objects.remove(key);
			return null;
		}
		Object obj = co.object;
		// A stored null value is also removed; it is the only case that reports MISS.
		if (obj == null) {
			this.objects.remove(key);
		}

		// 更新缓存状态。
		if (this.requireStat) {
			if (obj == null) {
				sendEvent(new CacheEvent(CacheEvent.OP.MISS, this.name, null));
			} else {
				sendEvent(new CacheEvent(CacheEvent.OP.HIT, this.name, null));
			}
		}
		return obj;
	}
	
	/**
	 * 批量获取多个缓存对象。
	 * @param keys key列表对象。
	 * @return 符合条件的缓存对象，key是key值，value是缓存的对象。
	 */
	public Map getAll(Collection keys) {
		// Each key goes through get, so expiry and statistics apply per key, and keys without a
		// live value map to null.
		Map cacheMap = new HashMap(keys.size());
		Object key;
		for(Iterator iterator = keys.iterator(); iterator.hasNext();) {
			key = iterator.next();
			cacheMap.put(key, get(key));
		}
		return cacheMap;
	}

	/**
	 * 获取所有的缓存对象。
	 */
	public synchronized Map getAll() {
		Map cacheMap = new HashMap();
		Object object = null;
		// Skips null values and applies no expiry check.
		Object keyArray[] = getKeys();
		for (int i = 0; i < keyArray.length; i++) {
			object = ((CachedObject) this.objects.get(keyArray[i])).object;
			if (object != null) {
				cacheMap.put(keyArray[i], object);
			}
		}
		return cacheMap;
	}

	/**
	 * 判断缓存对象是否过期。
	 * @param object 缓存对象。
	 * @return true表示过期，false表示没有过期。
	 */
	private boolean isExpired(CachedObject object) {
		// With lifetime 1000 and creation at 5000, the entry is live at 6000 since the test is
		// strictly greater, and expired at 6001.
		if (this.objectLifeTime > 0) {
			long now = System.currentTimeMillis();
			if (now > object.createTime + objectLifeTime) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 从缓存中删除一个对象。
	 */
	public synchronized Object remove(Object key) {
        // Returns the stored value, or null if absent. The REMOVE event is sent even when nothing
        // was there.
        CachedObject co = (CachedObject) this.objects.remove(key);
        Object value = co == null ? null : co.object;
        HashMap data = new HashMap();
        data.put("key", key);
        sendEvent(new CacheEvent(CacheEvent.OP.REMOVE, this.name, data));
		return value;
	}

	/**
	 * 从缓存中批量删除多个对象。
	 */
	public synchronized void removeAll(Collection keys) {
		for(Iterator iterator = keys.iterator(); iterator.hasNext();) {
			// Removes straight from the map, so listeners get no REMOVE events.
			this.objects.remove(iterator.next());
		}
	}
	
    /**
     * 判断key值是否存在。
     */
    public boolean containsKey(Object key) {
        return this.objects.containsKey(key);
    }
    
    /**
     * 获取缓存的keys对象。
     */
	public Object[] getKeys() {
		return this.objects.keySet().toArray();
	}

	/**
	 * 获取缓存的value对象。
	 */
	public Object[] getValues() {
		List list = new ArrayList();
		Iterator iterator = this.objects.values().iterator();
		CachedObject co;
		while(iterator.hasNext()) {
			co = (CachedObject) iterator.next();
			// Null values are left out, so this can be shorter than getKeys.
			if(co.object != null) {
				list.add(co.object);
			}
		}
		return list.toArray();
	}
	
	/**
	 * 清空缓存。
	 */
	public synchronized void clear() {
        this.objects.clear();
        // The CLEAR event carries no context.
        sendEvent(new CacheEvent(CacheEvent.OP.CLEAR, this.name, null));
	}

	/**
	 * 获取缓存的容量。
	 */
	public int getCapacity() {
		return this.capacity;
	}

	/**
	 * 返回缓存的数量。
	 */
	public int getCount() {
		return this.objects.size();
	}

	/**
	 * 添加监听器。
	 */
	public void addEventListener(CacheEventListener listener) {
		this.listenerList.add(listener);
	}

	/**
	 * 发送监听的事件。
	 * @param event 监听的事件。
	 */
	public void sendEvent(CacheEvent event) {
		int i;
		// Listeners run in the order added, on the caller's thread, and still under the cache lock
		// when reached from put, get, remove or clear.
		switch (event.getOperation()) {
		case PUT:
			for (i = 0; i < this.listenerList.size(); i++) {
				this.listenerList.get(i).onPut(event);
			}
			break;
		case CLEAR:
			for (i = 0; i < this.listenerList.size(); i++) {
				this.listenerList.get(i).onClear(event);
			}
			break;
		case REMOVE:
			for (i = 0; i < this.listenerList.size(); i++) {
				this.listenerList.get(i).onRemove(event);
			}
			break;
		case HIT:
			for (i = 0; i < this.listenerList.size(); i++) {
				this.listenerList.get(i).onHit(event);
			}
			break;
		case MISS:
			for (i = 0; i < this.listenerList.size(); i++) {
				this.listenerList.get(i).onMiss(event);
			}
			break;
		}
	}
	
	@Override
	public String toString() {
		return "[cacheName:" + this.name +",capacity:" + this.capacity + ",count:" + this.getCount() + "]";
	}

	/**
	 * Pairs a stored value, possibly null, with the creation time isExpired measures against.
	 */
	private static class CachedObject implements Serializable {
		private static final long serialVersionUID = -6964867412527899605L;

		private Object object = null;

		private long createTime = -1l;

		private CachedObject(Object object) {
			this.object = object;
			this.createTime = System.currentTimeMillis();
		}
		@Override
		public String toString() {
			return "[object:"+this.object+",createTime:"+this.createTime+"]";
		}
	}

	 
}
