/*
 * Base for domain objects: its final afterPropertiesSet only calls the subclass's initDomain hook.
 */
package org.lorvalix.persistent.util.domain;

import org.lorvalix.persistent.util.InitializingBean;

public abstract class BaseDomain implements InitializingBean
{

    protected   abstract void initDomain();
    
	public final void afterPropertiesSet() throws Exception
    {
       initDomain();
    }
}
