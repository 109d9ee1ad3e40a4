/*
 * Declares an empty package-private class that has no fields, methods or behavior.
 */
package org.lorvalix.persistent.jdbc.core;

class CallableStatementCreatorFactory$1 {
}
