/*
 * A named invoker tied to a component, set up through create.
 */
package org.lorvalix.sca.api;

import org.lorvalix.sca.invoke.Invoker;

/**
 * Implementation
 */
public interface Implementation extends Naming, Container, Invoker {
	
	void create() throws Exception;
}
