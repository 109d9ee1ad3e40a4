/*
 * Holds the metadata for one mapped property of an entity class: column name, property name, Java
 * type, java.sql.Types code, a dbGen flag, an optional UUID generator, a typeFun string, lazy and
 * reference flags, and a foreign table name. It is a plain holder with no logic. Nothing here
 * derives sqlType from type, so the two are set separately, for example with the help of
 * JavaTypeToSqlTypeUtil.
 */
package org.lorvalix.next.dao;

import org.lorvalix.persistent.id.UUIDHexLengthGenerator;

/**
 * 实体类中一个映射属性的元数据：列名、属性名、类型和生成规则。
 */
public class DBField {

    private String name;

    private String properyName;

    private Class type;

    /**
     * A java.sql.Types constant, such as Types.VARCHAR for a String property.
     */
    private int sqlType;

    private boolean dbGen;

    /**
     * May stay null; this class never creates a generator.
     */
    private UUIDHexLengthGenerator uuid;

    private String typeFun;

    private boolean lazy;

    private boolean reference;

    private String foreignTable;

    /**
     * @return 列名（大写）
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProperyName() {
        return properyName;
    }

    public void setProperyName(String properyName) {
        this.properyName = properyName;
    }

    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type;
    }

    public int getSqlType() {
        return sqlType;
    }

    public void setSqlType(int sqlType) {
        this.sqlType = sqlType;
    }

    public boolean isDbGen() {
        return dbGen;
    }

    public void setDbGen(boolean dbGen) {
        this.dbGen = dbGen;
    }

    public UUIDHexLengthGenerator getUuid() {
        return uuid;
    }

    public void setUuid(UUIDHexLengthGenerator uuid) {
        this.uuid = uuid;
    }

    public String getTypeFun() {
        return typeFun;
    }

    public void setTypeFun(String typeFun) {
        this.typeFun = typeFun;
    }

    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }

    public void setReference(boolean reference) {
        this.reference = reference;
    }

    public String getForeignTable() {
        return foreignTable;
    }

    /**
     * Pairs with getForeignTable, so a bean scan such as BeanCache sees the write as property
     * foreignTableName and the read as foreignTable.
     */
    public void setForeignTableName(String foreignTable) {
        this.foreignTable = foreignTable;
    }
}
