package org.lorvalix.persistent.transaction;

/**
 * 事务管理器，即 Spring 的 PlatformTransactionManager。
 */
public interface PlatformTransactionManager extends org.springframework.transaction.PlatformTransactionManager {
}
