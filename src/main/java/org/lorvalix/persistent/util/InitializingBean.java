/*
 * Initialization hook that the base DAO, service and domain classes implement with a final method.
 */
package org.lorvalix.persistent.util;

public interface InitializingBean {
	public void afterPropertiesSet() throws Exception;
}
