package org.lorvalix.next.json;

import java.util.HashMap;

/**
 * 序列化状态,多个序列化和反序列化之间可以共享状态。内部使用Map保存状态,只在内存中存储。
 */
public class SerializerState {

	private HashMap stateMap = null;

	/**
	 * 根据类型取对应的状态对象,如果状态不存在会自动创建状态,创建方式：<BR>
	 * HashMap map = (HashMap)get(HashMap.class)
	 * 
	 * @param clazz 类型
	 * @return 返回状态对象
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public Object get(Class clazz) throws InstantiationException, IllegalAccessException {
		// The map is created only on first use, so an unused state costs nothing.
		if (stateMap == null) {
			stateMap = new HashMap();
		}
		Object o;
		if ((o = stateMap.get(clazz)) != null) {
			return o;
		}
		// The class needs an accessible no-argument constructor. One instance per class is then
		// shared by every later call.
		o = clazz.newInstance();
		stateMap.put(clazz, o);
		return o;
	}
}
