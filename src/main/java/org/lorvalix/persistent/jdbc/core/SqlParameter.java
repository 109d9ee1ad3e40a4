/*
 * Describes one SQL parameter by an optional name, a type code and an optional type name; the
 * static helper builds nameless parameters from bare type codes.
 */
package org.lorvalix.persistent.jdbc.core;

import java.util.LinkedList;
import java.util.List;

/**
 * SQL 参数：名称、java.sql.Types 类型和可选的类型名。
 */
public class SqlParameter {

    private String name;

    /**
     * A java.sql.Types code, and the only field that every constructor sets.
     */
    private final int sqlType;

    private String typeName;

    /**
     * Leaves name and typeName null, for positional parameters.
     */
    public SqlParameter(int sqlType) {
        this.sqlType = sqlType;
    }

    public SqlParameter(String name, int sqlType) {
        this.name = name;
        this.sqlType = sqlType;
    }

    public SqlParameter(String name, int sqlType, String typeName) {
        this(name, sqlType);
        this.typeName = typeName;
    }

    public String getName() {
        return name;
    }

    public int getSqlType() {
        return sqlType;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * 把类型数组转换为无名参数列表
     */
    public static List sqlTypesToAnonymousParameterList(int[] types) {
        List result = new LinkedList();
        // A null array gives an empty list, not an error. Order follows the array, so
        // {Types.INTEGER, Types.VARCHAR} gives two nameless parameters in that order.
        if (types != null) {
            for (int i = 0; i < types.length; i++) {
                result.add(new SqlParameter(types[i]));
            }
        }
        return result;
    }
}
