/*
 * Passes strings, numbers and booleans through unchanged when writing, turning only characters
 * into one-letter strings, and on reading converts the JSON value to the requested type. Every
 * conversion starts from the value's toString, so a number can become a String and a numeric
 * string can become a number.
 */
package org.lorvalix.next.json;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.lorvalix.next.mvc.Messages;

/**
 * 字符串、数字、布尔值和字符：JSON 中就是它们本身。反序列化时按目标类型转换。
 */
public class PrimitiveSerializer extends AbstractSerializer {

	private static final long serialVersionUID = 1L;

	private static Class[] _serializableClasses = { String.class, Character.class, char.class, Boolean.class,
			boolean.class, Integer.class, int.class, Long.class, long.class, Short.class, short.class, Byte.class,
			byte.class, Float.class, float.class, Double.class, double.class, BigDecimal.class, BigInteger.class };

	private static Class[] _JSONClasses = { String.class, Boolean.class, Integer.class, Long.class, Double.class,
			BigDecimal.class, BigInteger.class, Float.class };

	@Override
	public Class[] getSerializableClasses() {
		return _serializableClasses;
	}

	@Override
	public Class[] getJSONClasses() {
		return _JSONClasses;
	}

	@Override
	public Object marshall(SerializerState state, Object o) throws MarshallException {
		if (o instanceof Character) {
			return o.toString();
		}
		return o;
	}

	@Override
	public Object unmarshall(SerializerState state, Class clazz, Object o) throws UnmarshallException {
		String text = o.toString();
		try {
			if (clazz == String.class) {
				return text;
			}
			if (clazz == Character.class || clazz == char.class) {
				// Only the first character is kept; an empty string throws and is reported as a
				// conversion error.
				return Character.valueOf(text.charAt(0));
			}
			if (clazz == Boolean.class || clazz == boolean.class) {
				// Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1"
				// becomes false without error.
				return Boolean.valueOf(text);
			}
			// Every numeric target goes through BigDecimal, so "1e2" gives the int 100, while
			// "1.5" to int or 300 to byte fails because the exact conversions reject fractions and
			// out-of-range values.
			BigDecimal number = new BigDecimal(text.trim());
			if (clazz == Integer.class || clazz == int.class) {
				return Integer.valueOf(number.intValueExact());
			}
			if (clazz == Long.class || clazz == long.class) {
				return Long.valueOf(number.longValueExact());
			}
			if (clazz == Short.class || clazz == short.class) {
				return Short.valueOf(number.shortValueExact());
			}
			if (clazz == Byte.class || clazz == byte.class) {
				return Byte.valueOf(number.byteValueExact());
			}
			if (clazz == Float.class || clazz == float.class) {
				// Float and double targets round to the nearest value instead of failing.
				return Float.valueOf(number.floatValue());
			}
			if (clazz == Double.class || clazz == double.class) {
				return Double.valueOf(number.doubleValue());
			}
			if (clazz == BigInteger.class) {
				return number.toBigIntegerExact();
			}
			// Any other target, BigDecimal included, gets the parsed BigDecimal itself.
			return number;
		} catch (RuntimeException e) {
			throw new UnmarshallException(Messages.getClientBundle(), "FRAMEWORK.MVC.194", "不能把{0}转换为{1}",
					new Object[] { text, clazz.getName() }, e);
		}
	}
}
