/*
 * A single-method callback; TransactionTemplate.execute returns whatever it returns.
 */
package org.lorvalix.persistent.transaction.support;

import org.lorvalix.persistent.transaction.TransactionStatus;

/**
 * 在事务中执行的回调；抛出 RuntimeException 时事务回滚。
 */
public interface TransactionCallback {

    Object doInTransaction(TransactionStatus status);
}
