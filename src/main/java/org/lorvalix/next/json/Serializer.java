package org.lorvalix.next.json;

import java.io.Serializable;

/**
 * 序列化器接口
 */
public interface Serializer extends Serializable {

	/**
	 * 设置拥有者
	 * 
	 * @param owner 序列化器的所有者
	 */
	public void setOwner(JSONSerializer owner);

	/**
	 * 返回序列化器能处理的java对象类型
	 * 
	 * @return 返回类型数组
	 */
	public Class[] getSerializableClasses();

	/**
	 * 返回序列化器能处理的JSON对象类型
	 * 
	 * @return 返回类型数组
	 */
	public Class[] getJSONClasses();

	/**
	 * 判断序列化器是否能处理指定的Java和JSON类型
	 * 
	 * @param javaClass
	 * @param JSONClass
	 */
	public boolean canSerialize(Class javaClass, Class JSONClass);

	/**
	 * 将对象从JSON形式解析为Java对象形式
	 * 
	 * @param state 状态对象,可以用于共享状态
	 * @param javaClass 需要解析成的java对象类型,可以为null
	 * @param obj 待解析的JSON对象
	 * @return 返回解析结果
	 * @throws UnmarshallException
	 */
	public Object unmarshall(SerializerState state, Class javaClass, Object obj) throws UnmarshallException;

	/**
	 * 将Java对象序列化为JSON形式
	 * 
	 * @param state 状态对象,可以用于共享状态
	 * @param obj java对象
	 * @return 返回序列化结果
	 * @throws MarshallException
	 */
	public Object marshall(SerializerState state, Object obj) throws MarshallException;
}
