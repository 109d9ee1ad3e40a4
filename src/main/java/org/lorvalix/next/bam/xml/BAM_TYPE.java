/*
 * Names the schema a bean class maps to; XmlUtils reads it at runtime for writing and
 * registration.
 */
package org.lorvalix.next.bam.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface BAM_TYPE {
	public String schemaName();
}
