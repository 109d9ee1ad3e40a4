/*
 * Static helpers that map a type name to Long, Integer or Short, and turn a long into an instance
 * of one of those classes. Any other name or class raises IdException.
 */
package org.lorvalix.persistent.id;

import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.id.ecception.IdException;

/**
 * 标识定义工厂类
 */
public class IdentifierGeneratorFactory {

    /**
     * 创建数字
     * @param i value
     * @param clazz class
     * @return num Number
     * @throws IdException ID异常
     */
    public static Number createNumber(long i, Class clazz) throws IdException {
        if (clazz == Long.class) {
            return new Long(i);
        }
        if (clazz == Integer.class) {
            // The cast keeps only the low 32 bits, so 4294967297 becomes 1 and 2147483648 becomes
            // -2147483648. The Short cast likewise turns 65537 into 1.
            return new Integer((int) i);
        }
        if (clazz == Short.class) {
            return new Short((short) i);
        }
        throw new IdException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.293", "this id generator generates long, integer, short"));
    }

    /**
     * 得到标识符的类型
     * @param classType 类型
     * @return name String
     * @throws IdException ID异常
     */
    public static Class getNumberClass(String classType) throws IdException {
        // Matching is exact and case-sensitive, so "long", "java.lang.Long" and null all fall
        // through to the exception.
        if ("Long".equals(classType)) {
            return Long.class;
        }
        if ("Integer".equals(classType)) {
            return Integer.class;
        }
        if ("Short".equals(classType)) {
            return Short.class;
        }
        throw new IdException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.294", "this id generator generates classType is not long, integer, short"));
    }
}
