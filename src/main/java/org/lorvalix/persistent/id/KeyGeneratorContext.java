package org.lorvalix.persistent.id;

/**
 * 标识符生成器上下文信息
 */
public class KeyGeneratorContext {
    /**
     * 数据库 schema
     */
    public static final String SCHEMA = "schema";
    /**
     * 数据列名
     */
    public static final String COLUMN = "column";
    /**
     * 数据表名
     */
    public static final String TABLE = "table";

    /**
     * 序列表
     */
    public static final String DEFAULT_TABLE = "PUB_ID_TABLE";
    /**
     * 序列字段名
     */
    public static final String DEFAULT_COLUMN = "ID";

    /**
     * 表字段值
     */
    public static final String DEFAULT_VAULE_COLUMN = "VALUE";

}
