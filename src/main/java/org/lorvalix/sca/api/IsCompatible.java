/*
 * A single compatibility check against any object; Operation inherits it.
 */
package org.lorvalix.sca.api;

/**
 * IsCompatible
 * 判断两个是否兼容
 */
public interface IsCompatible {
	
	boolean isMatch(Object o);
}
