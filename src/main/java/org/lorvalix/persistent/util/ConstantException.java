/*
 * IllegalArgumentException whose constructors build a message naming the class and either a field
 * with a reason, or a prefix with an unmatched value.
 */
package org.lorvalix.persistent.util;

public class ConstantException
    extends IllegalArgumentException {
  public ConstantException(Class clazz, String field, String message) {
    super("Field '" + field + "' " + message + " in " + clazz);
  }

  public ConstantException(Class clazz, String namePrefix, Object value) {
    super("No '" + namePrefix + "' field with value '" + value + "' found in " + clazz);
  }
}
