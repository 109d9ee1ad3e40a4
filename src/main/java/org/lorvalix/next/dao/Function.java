/*
 * Field annotation kept at runtime that holds one required string value, which reflection can
 * read.
 */
package org.lorvalix.next.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段方法，用于扩展映射属性和字段之间是一对一关系
 */

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Function {
    public String value();
}
