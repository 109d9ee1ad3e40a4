package org.lorvalix.persistent.jdbc.datasource;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Simple interface to allow for setting up and working with a typed JNDI
 * Context, e.g. a typed InitialContext.
 */
public interface ContextCallback {

	/**
	 * Any value returned here is handed back to the caller unchanged; lookups needing no result
	 * may return null.
	 */
	Object doInContext(Context ctx) throws NamingException;

}
