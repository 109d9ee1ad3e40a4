/*
 * Signals a failed conversion between an object and XML, carrying either a plain message, a
 * message with a cause, or a message looked up from a resource bundle.
 */
package org.lorvalix.next.xml.converters;

import org.lorvalix.next.i18n.ResourceBundle;
import org.lorvalix.next.xml.XMLSerializerException;

/**
 * 转换失败时抛出。
 */
public class ConversionException extends XMLSerializerException {

	private static final long serialVersionUID = 1L;

	public ConversionException(String msg) {
		super(msg);
	}

	public ConversionException(String msg, Throwable cause) {
		super(msg, cause);
	}

	/**
	 * Besides the bundle, key and args, this hands the superclass the text "Cannot convert {0}", a
	 * pattern with one placeholder.
	 */
	public ConversionException(ResourceBundle bundle, String key, Object[] args) {
		super(bundle, key, "Cannot convert {0}", args);
	}
}
