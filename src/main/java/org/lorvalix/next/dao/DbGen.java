/*
 * Marker annotation with no members, allowed only on fields and retained at runtime.
 */
package org.lorvalix.next.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)    
@Retention(RetentionPolicy.RUNTIME)
public @interface DbGen {}
