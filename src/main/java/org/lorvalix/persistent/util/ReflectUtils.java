/*
 * Finds a class through ClassUtil and invokes one of its public static methods reflectively.
 */
package org.lorvalix.persistent.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.lorvalix.next.utils.ClassUtil;

/**
 * 反射工具。
 */
public class ReflectUtils {

    /**
     * 调用类的静态方法，按方法名和参数个数匹配。
     */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args) throws Exception {
        Class clazz = ClassUtil.findClass(className);
        Method[] methods = clazz.getMethods();
        // Overloads with the same name and argument count are not told apart: the first in
        // getMethods order wins, and that order is unspecified.
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (m.getName().equals(methodName) && Modifier.isStatic(m.getModifiers())
                    && m.getParameterTypes().length == args.length) {
                // Exceptions thrown by the target arrive wrapped in InvocationTargetException.
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(className + "." + methodName);
    }
}
