package org.lorvalix.sca.assembly.xml;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * Resource provider for localized messager
 *
 */
public class Messages {
	
	/**
	 * The shared bundle is fetched with true; getRsBundle asks for a fresh lookup with false on
	 * every call.
	 */
	private static final ResourceBundle bundleSrv = ResourceBundle.getPackageBundle(Messages.class, true);

	private Messages() {
	}
	/**
	 * 从资源文件中得到指定国际化消息策略的消息
	 * @param key 参数key,key需要在资源文件存在
	 * @return
	 */
	public static String get(String key) {
		return bundleSrv.get(key);
	}
	/**
	 * 从资源文件中讲指定参数填充到该消息中
	 * @param key 参数key,key需要在资源文件存在
	 * @param params 参数数组,个数跟消息相匹配
	 * @return
	 */
	public static String get(String key, Object[] params) {
		return bundleSrv.get(key, params);
	}
	/**
	 * 得到消息资源类
	 * @return
	 */
	public static ResourceBundle getRsBundle() {
		return ResourceBundle.getPackageBundle(Messages.class, false);
	}
}
