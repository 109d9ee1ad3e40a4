/*
 * Identifier generator whose generate returns null on every call and never throws IdException.
 */
package org.lorvalix.persistent.id;

import java.io.Serializable;

import org.lorvalix.persistent.id.ecception.IdException;

/**
 * 全局ID生成器
 */
public class GlobalIdGenerator implements IdentifierGenerator {

    @Override
    public Serializable generate() throws IdException {
        return null;
    }

}
