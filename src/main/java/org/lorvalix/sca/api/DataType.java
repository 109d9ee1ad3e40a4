/*
 * Pairs a physical Java class with a logical type of L.
 */
package org.lorvalix.sca.api;

/**
 * DataType
 */
public interface DataType<L> extends Naming {
	
	Class<?> getPhysical();
	
	L getLogical();
}
