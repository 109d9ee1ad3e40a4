/*
 * Field annotation kept at runtime, carrying one required string value that reflection can read.
 */
package org.lorvalix.next.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 规则元属性，用于属性上标注规则
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Rule {
	String value();
}
