/*
 * Declares holding and replacing one component, which Implementation inherits.
 */
package org.lorvalix.sca.api;

/**
 * Container
 * 容器
 */
public interface Container {
	
	Component getComponent();
	
	void setComponent(Component component); 
}
