/*
 * A single static helper for loading classes by name, which JSONSerializer uses to resolve
 * javaClass hints.
 */
package org.lorvalix.next.utils;

/**
 * 类加载工具
 */
public class ClassUtil {

	/**
	 * 按类名加载类：先用线程上下文类加载器，再用本类的加载器；只加载不初始化，静态块到首次使用时才运行
	 */
	public static Class findClass(String className) throws ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// A thread may have no context class loader, in which case the first attempt is skipped.
		if (loader != null) {
			try {
				return Class.forName(className, false, loader);
			} catch (ClassNotFoundException e) {
				// fall back to this class's loader
			}
		}
		return Class.forName(className, false, ClassUtil.class.getClassLoader());
	}
}
