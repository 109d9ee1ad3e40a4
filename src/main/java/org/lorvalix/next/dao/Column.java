/*
 * Runtime-visible field annotation giving the database column name, with optional SQL type, lazy,
 * unique and reference flags and a foreign table name.
 */
package org.lorvalix.next.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	String name();
	int sqlType() default 0x80000000;
	boolean lazy() default false;
	boolean unique() default false;
	
	boolean reference() default false;
	
	String foreignTable() default "";
}
