/*
 * Field annotation kept at runtime that carries three required strings, clazz, method and
 * properties, which reflection can read.
 */
package org.lorvalix.next.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *扩展ID生成方法
 *以ExtendedGen 标注entity类中的某个属性.指求该方法用于生成对应表的主键
 */

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExtendedGen {
    public String clazz();
    public String method();
    public String properties();
}
