/*
 * Runs this framework's TransactionCallback under Spring's TransactionTemplate, which begins,
 * commits and rolls back the transaction; the callback sees the Spring status through this
 * framework's TransactionStatus interface.
 */
package org.lorvalix.persistent.transaction.support;

import org.lorvalix.persistent.transaction.PlatformTransactionManager;
import org.lorvalix.persistent.transaction.TransactionDefinition;
import org.lorvalix.persistent.transaction.TransactionStatus;

/**
 * 事务模板：在 Spring 的 TransactionTemplate 上执行本框架的 TransactionCallback。
 */
public class TransactionTemplate extends org.springframework.transaction.support.TransactionTemplate
        implements TransactionDefinition {

    private static final long serialVersionUID = 1L;

    public TransactionTemplate() {
    }

    public TransactionTemplate(PlatformTransactionManager transactionManager) {
        super(transactionManager);
    }

    /**
     * 在事务中执行回调，回调抛出 RuntimeException 或 Error 时回滚，否则提交。
     */
    public Object execute(final TransactionCallback action) {
        // Each call wraps the Spring status in a new anonymous adapter that forwards every method,
        // so marking the adapter rollback-only marks the Spring transaction.
        return super.execute(status -> action.doInTransaction(new TransactionStatus() {
            public boolean isNewTransaction() {
                return status.isNewTransaction();
            }

            public void setRollbackOnly() {
                status.setRollbackOnly();
            }

            public boolean isRollbackOnly() {
                return status.isRollbackOnly();
            }
        }));
    }
}
