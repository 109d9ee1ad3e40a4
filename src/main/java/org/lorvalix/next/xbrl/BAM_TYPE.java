/*
 * Runtime class annotation whose schemaName ends the bam namespace URI in XmlUtils and keys the
 * registerBean lookup.
 */
package org.lorvalix.next.xbrl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface BAM_TYPE {
	public String schemaName();
}
