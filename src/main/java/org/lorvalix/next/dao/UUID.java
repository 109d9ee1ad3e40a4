/*
 * Field annotation read by TableMappingParse, which attaches a UUIDHexLengthGenerator built with
 * this length.
 */
package org.lorvalix.next.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定制uuid主键生成策略
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface UUID
{
	int length() default 32;
}
