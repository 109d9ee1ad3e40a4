package org.lorvalix.next.commons.nenum;

import java.util.Map;

/**
 * 枚举服务接口
 */
public interface EnumService {
	/**
	 * 通过枚举名和值，获取对应的文本描述
	 * @param enumName 枚举名
	 * @param value 值
	 * @return
	 */
	public String getDescByValue(String enumName, String value);
	/**
	 * 获取枚举类型中所有的枚举值
	 * @param enumName 枚举名
	 * @return 枚举值数组
	 */
	public String[] getValues(String enumName);
	/**
	 * 获取枚举类型中所有的枚举文本
	 * @param enumName 枚举名
	 * @return 枚举文本数组
	 */
	public String[] getDescs(String enumName);
	/**
	 * 获取枚举类型所有值和文本的对应关系
	 * @param enumName 枚举名
	 * @return 以Map的形式组成
	 */
	public Map getValueDescs(String enumName);
	
	/**
	 * 是否包含指定枚举
	 * @param enumName 枚举名
	 * @return true/false
	 */
	public boolean contains(String enumName);
}
