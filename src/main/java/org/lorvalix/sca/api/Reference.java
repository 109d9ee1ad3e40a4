/*
 * A port carrying a cardinality; components list these as references.
 */
package org.lorvalix.sca.api;

import org.lorvalix.sca.impl.Cardinality;

/**
 * Reference
 */
public interface Reference extends Naming, Port {
	
	Cardinality getCardinality();

	void setCardinality(Cardinality cardinality);
}
