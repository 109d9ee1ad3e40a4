/*
 * Subclasses Spring's CannotCreateTransactionException, so this framework can throw its own type
 * while Spring-level handlers still catch it.
 */
package org.lorvalix.persistent.transaction;

/**
 * 无法创建事务时抛出（非受检异常）。
 */
public class CannotCreateTransactionException extends org.springframework.transaction.CannotCreateTransactionException {

    private static final long serialVersionUID = 1L;

    public CannotCreateTransactionException(String msg) {
        super(msg);
    }

    public CannotCreateTransactionException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
