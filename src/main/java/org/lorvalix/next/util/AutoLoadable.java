package org.lorvalix.next.util;

/**
 * 支持将页面的区域、容器、组件Widget加载到页面容器的接口<br>
 * autoLoad是loushang.xml页面的文件名，包含扩展名
 * 
 */
public interface AutoLoadable {
	
	/**
	 * 设置用作加载到页面容器的loushang.xml文件名
	 * 
	 * @param autoLoad
	 *            加载的页面，包含扩展名.xml
	 */
	void setAutoLoad(String autoLoad);
}
