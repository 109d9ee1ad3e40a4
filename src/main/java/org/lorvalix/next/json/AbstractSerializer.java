/*
 * Shared base for the JSON serializers that keeps the owning JSONSerializer so subclasses can hand
 * nested values back to it. It also supplies a default class test built from the two class lists
 * each subclass returns.
 */
package org.lorvalix.next.json;

/**
 * 序列化器的基类：持有所属的 JSONSerializer，按类匹配。
 */
public abstract class AbstractSerializer implements Serializer {

	private static final long serialVersionUID = 1L;

	protected JSONSerializer ser;

	/**
	 * Must be set before marshall or unmarshall, because subclasses call through ser for every
	 * nested value.
	 */
	public void setOwner(JSONSerializer owner) {
		this.ser = owner;
	}

	/**
	 * Java 类须是 getSerializableClasses() 之一；JSON 类为 null 或是 getJSONClasses() 之一。
	 */
	public boolean canSerialize(Class javaClass, Class jsonClass) {
		boolean canJava = false;
		Class[] classes = getSerializableClasses();
		for (int i = 0; i < classes.length && !canJava; i++) {
			canJava = classes[i] == javaClass;
		}
		if (!canJava || jsonClass == null) {
			return canJava;
		}
		classes = getJSONClasses();
		for (int i = 0; i < classes.length; i++) {
			if (classes[i] == jsonClass) {
				return true;
			}
		}
		return false;
	}
}
