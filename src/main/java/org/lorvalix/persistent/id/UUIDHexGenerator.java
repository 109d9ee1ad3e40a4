/*
 * Produces a random UUID as 32 lowercase hex digits by dropping the four hyphens from its standard
 * form.
 */
package org.lorvalix.persistent.id;

import java.io.Serializable;

/**
 * 生成 32 位十六进制的 UUID 主键。
 */
public class UUIDHexGenerator extends UUIDGenerator {

    public Serializable generate() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
