/*
 * Produces hex ids of a configured length by concatenating random UUIDs until the text is long
 * enough, then keeping the tail.
 */
package org.lorvalix.persistent.id;

import java.io.Serializable;

/**
 * 生成指定长度的十六进制 UUID 主键。
 */
public class UUIDHexLengthGenerator extends UUIDHexGenerator {

    private final int length;

    public UUIDHexLengthGenerator(int length) {
        this.length = length;
    }

    public Serializable generate() {
        StringBuilder id = new StringBuilder();
        while (id.length() < length) {
            id.append(super.generate());
        }
        // For example, length 40 joins two UUIDs (64 digits) and keeps the last 40. Length 0
        // yields "", and a negative length throws StringIndexOutOfBoundsException.
        return id.substring(id.length() - length);
    }
}
