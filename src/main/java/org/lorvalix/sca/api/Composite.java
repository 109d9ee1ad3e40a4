package org.lorvalix.sca.api;

/**
 * Composite
 * 组件组合
 */
public interface Composite {
	
}
