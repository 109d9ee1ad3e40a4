/*
 * Field annotation kept at runtime with a required name and a ds string that defaults to
 * "dataSource" when omitted.
 */
package org.lorvalix.next.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *ID生成器方法.以此Anotation标注entity类中的某个属性.指求该方法用于生成对应表的主键
 */

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface IdTable {
    public String name();
    public String ds() default "dataSource";
}
