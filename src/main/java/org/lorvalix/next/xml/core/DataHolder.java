package org.lorvalix.next.xml.core;

import java.util.Iterator;

/**
 * 持有键值对的数据存储
 */
public interface DataHolder {
	/**
	 * 用Value替代Key关联并覆盖任何已有的关联
	 */
    void put(Object key, Object value);
    /**
     * 获取与Key相关联的对象
     */
    Object get(Object key) ;
    /**
     * 返回关联的键集合的迭代器
     */
    Iterator keys();

}
