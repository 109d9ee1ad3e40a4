/*
 * Extends java.util.Properties and adds a public END constant whose value is null.
 */
package org.lorvalix.next.util;

public class Properties extends java.util.Properties {
	private static final long serialVersionUID = 9133113841174020439L;

	public static final Properties END = null;
}
