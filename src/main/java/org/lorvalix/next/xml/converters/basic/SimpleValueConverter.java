/*
 * Turns a single text value into a String, Character, Boolean, StringBuffer, StringBuilder or
 * number, choosing the target from the wrapper class given at construction. Every numeric target
 * is parsed through one BigDecimal.
 */
package org.lorvalix.next.xml.converters.basic;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.lorvalix.next.xml.converters.AbstractSingleObjectStringConverter;

/**
 * A value written as its text: strings, characters, booleans and numbers, one instance per type.
 */
public class SimpleValueConverter extends AbstractSingleObjectStringConverter {

	private final Class type;
	/**
	 * The matching primitive class, e.g. int.class for Integer; it may be null for types without
	 * one, such as String.
	 */
	private final Class primitive;

	public SimpleValueConverter(Class type, Class primitive) {
		this.type = type;
		this.primitive = primitive;
	}

	public boolean canConvert(Class clazz) {
		return clazz == type || (primitive != null && clazz == primitive);
	}

	public Object fromString(String str) {
		if (type == String.class) {
			return str;
		}
		if (type == Character.class) {
			// Empty text reads as null; longer text keeps only its first character, so "ab"
			// becomes 'a'.
			return str.length() == 0 ? null : Character.valueOf(str.charAt(0));
		}
		if (type == Boolean.class) {
			// The text is trimmed, so " true " gives TRUE; any text other than "true" in some
			// letter case gives FALSE.
			return Boolean.valueOf(str.trim());
		}
		if (type == StringBuffer.class) {
			return new StringBuffer(str);
		}
		if (type == StringBuilder.class) {
			return new StringBuilder(str);
		}
		// Every numeric type parses through BigDecimal, so "1e3" or "10.0" reads as 1000 or 10;
		// text that is not a number throws NumberFormatException.
		BigDecimal number = new BigDecimal(str.trim());
		if (type == Integer.class) {
			// The exact conversions throw ArithmeticException when a fraction remains or the value
			// overflows, so "10.5" or "3000000000" fails for Integer.
			return Integer.valueOf(number.intValueExact());
		}
		if (type == Long.class) {
			return Long.valueOf(number.longValueExact());
		}
		if (type == Short.class) {
			return Short.valueOf(number.shortValueExact());
		}
		if (type == Byte.class) {
			return Byte.valueOf(number.byteValueExact());
		}
		if (type == Float.class) {
			// Float and Double round rather than fail.
			return Float.valueOf(number.floatValue());
		}
		if (type == Double.class) {
			return Double.valueOf(number.doubleValue());
		}
		if (type == BigInteger.class) {
			return number.toBigIntegerExact();
		}
		// Any other type, such as BigDecimal, gets the parsed number itself.
		return number;
	}
}
