package org.lorvalix.persistent.id;

import java.io.Serializable;

import org.lorvalix.persistent.id.ecception.IdException;

/**
 * 标识符生成器定义
 */
public interface IdentifierGenerator {

    /**
     * 生成标识符
     * @return 生成的ID.若生成不成功，则抛出异常
     * @throws IdException ID异常
     */
    public Serializable generate() throws IdException;

}
