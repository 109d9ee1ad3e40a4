/*
 * Gives a field the XBRL element name that XmlUtils uses instead of the field name, read at
 * runtime.
 */
package org.lorvalix.next.bam.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BAM_ITEM {
	public String itemName();
}
