/*
 * Runtime field annotation whose itemName replaces the field name as the element name in XmlUtils.
 */
package org.lorvalix.next.xbrl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface BAM_ITEM {
	public String itemName();
}
