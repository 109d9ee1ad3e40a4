/*
 * Base for services that need a TransactionTemplate. Its final afterPropertiesSet rejects a
 * missing template with a localized RuntimeException and only then calls the subclass's
 * initService hook.
 */
package org.lorvalix.persistent.util.domain;

import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.transaction.support.TransactionTemplate;
import org.lorvalix.persistent.util.InitializingBean;

public abstract class BaseService implements InitializingBean
{
    private TransactionTemplate transactionTemplate;

    public TransactionTemplate getTransactionTemplate()
    {
        return transactionTemplate;
    }

    public void setTransactionTemplate(TransactionTemplate transactionTemplate)
    {
        this.transactionTemplate = transactionTemplate;
    }
    protected  abstract void initService();

    public final void afterPropertiesSet() throws Exception
    {
    	// Checked before initService, so subclasses can rely on a non-null template there.
    	if(getTransactionTemplate()==null){
			throw new RuntimeException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.246", "BaseJdbcService配置出错,属性transactionTemplate不能为空"));
		}
    	initService();
    }
  
   
}
