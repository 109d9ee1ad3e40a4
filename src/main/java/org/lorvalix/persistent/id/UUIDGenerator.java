/*
 * An abstract base that narrows identifier generation to UUID-based subclasses, which supply
 * generate().
 */
package org.lorvalix.persistent.id;

import java.io.Serializable;

/**
 * 基于 UUID 的主键生成器。
 */
public abstract class UUIDGenerator implements IdentifierGenerator {

    public abstract Serializable generate();
}
