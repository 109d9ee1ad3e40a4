/*
 * Adapts a void action to TransactionCallback.
 */
package org.lorvalix.persistent.transaction.support;

import org.lorvalix.persistent.transaction.TransactionStatus;

/**
 * 没有返回值的事务回调。
 */
public abstract class TransactionCallbackWithoutResult implements TransactionCallback {

    public final Object doInTransaction(TransactionStatus status) {
        // Always yields null, so TransactionTemplate.execute returns null for these callbacks.
        doInTransactionWithoutResult(status);
        return null;
    }

    protected abstract void doInTransactionWithoutResult(TransactionStatus status);
}
