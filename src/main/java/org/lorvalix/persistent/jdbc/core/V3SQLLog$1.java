/*
 * Declares an empty package-private class, with no fields, methods or behavior.
 */
package org.lorvalix.persistent.jdbc.core;

class V3SQLLog$1 {
	
}
