package org.lorvalix.persistent.id;

/**
 * IDGenerator类生成的key可能和数据库中定义的表结构相关 因此有可能存在多个key在一个表中。为了标识不同的key,key名和
 * Schema,Table是映射关系。
 */
public interface ITableConfigure {

    /**
     * 数据库 schema
     */
    public String getSchema();

    /**
     * @param p0 数据库 schema
     */
    public void setSchema(String p0);

    /**
     * 表名称
     */
    public String getTable();

    /**
     * @param p0 表名
     */
    public void setTable(String p0);

    /**
     * 字段名称
     */
    public String getColumn();

    /**
     * @param p0 字段名称
     */
    public void setColumn(String p0);
}
