/*
 * Looks up this package's message text through one bundle that is resolved when the class loads;
 * both get overloads read from that shared field, while getRsBundle asks for the package bundle
 * again on every call.
 */
package org.lorvalix.next.upload;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * 包消息资源管理的封装类。
 * 
 *
 */
public class Messages {
	private static final ResourceBundle bundleSrv;

	static {
		// Runs once at class initialization, so every get call reuses this bundle.
		bundleSrv = ResourceBundle.getPackageBundle(Messages.class, true);
	}

	// =========================================================================
	/**
	 * 私有构造，以禁止实例化。
	 */
	private Messages() {
    }

	// =========================================================================
    /**
     * 取得服务平台运行环境消息文本。
     * @param keyName 消息键（关键字）。
     * @return 消息文本。
     */
	public static String get(String keyName) {
    	return bundleSrv.get(keyName);
    }

	/**
	 * 取得服务平台运行环境消息文本。
	 * @param keyName 消息键（关键字）。
	 * @param params 变参列表。
	 * @return 消息文本。
	 */
	public static String get(String keyName, Object params[]) {
    	return bundleSrv.get(keyName, params);
	}
	
	/**
	 * Returns a new lookup made with the flag false, not the cached bundleSrv.
	 */
	public static org.lorvalix.next.i18n.ResourceBundle getRsBundle() {
		return ResourceBundle.getPackageBundle(Messages.class, false);
	}
}
