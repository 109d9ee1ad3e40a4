/*
 * Hooks around transaction completion; afterCompletion receives an int status code.
 */
package org.lorvalix.persistent.transaction.support;

/**
 * 事务同步回调，方法与 Spring 的 TransactionSynchronization 对应。
 */
public interface TransactionSynchronization {

    void beforeCommit(boolean readOnly);

    void beforeCompletion();

    void afterCommit();

    void afterCompletion(int status);
}
