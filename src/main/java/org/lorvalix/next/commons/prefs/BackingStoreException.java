/*
 * Unchecked exception, so declaring it in throws clauses never forces callers to catch it.
 */
package org.lorvalix.next.commons.prefs;

/**
 * 首选项存储（文件或数据库）读写失败时抛出。
 */
public class BackingStoreException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BackingStoreException(String message) {
		super(message);
	}

	public BackingStoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
