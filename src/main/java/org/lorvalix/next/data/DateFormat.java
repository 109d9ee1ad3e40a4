/*
 * Field annotation kept at runtime, holding one required string value that reflection can read.
 */
package org.lorvalix.next.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段格式{@link Record#toBean(Class)}
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DateFormat {
	String value();
}
