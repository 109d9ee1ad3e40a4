/*
 * Throws IllegalArgumentException when the given argument is null, and otherwise returns silently.
 */
package org.lorvalix.next.core;

/**
 * 参数断言
 */
public class Assert {

	public static void notNull(Object object) {
		if (object == null) {
			throw new IllegalArgumentException("[Assertion failed] - the argument is required; it must not be null");
		}
	}
}
