/*
 * A named component parameter holding an untyped value plus a type string.
 */
package org.lorvalix.sca.api;

/**
 * Property
 * 参数属性
 */
public interface Property extends Naming {
	
	Object getValue();
	
	void setValue(Object value);
	
	void setType(String type);
	
	String getType();
}
