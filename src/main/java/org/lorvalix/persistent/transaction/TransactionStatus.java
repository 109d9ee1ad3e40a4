/*
 * A minimal view of the running transaction, handed to TransactionCallback implementations.
 */
package org.lorvalix.persistent.transaction;

/**
 * 当前事务的状态，传给事务回调。
 */
public interface TransactionStatus {

    boolean isNewTransaction();

    void setRollbackOnly();

    boolean isRollbackOnly();
}
