/*
 * Unchecked exception whose message names the missing bundle and locale, such as "Resource Not
 * Found[msg][en_US]!".
 */
package org.lorvalix.next.i18n;

import java.util.Locale;

/**
 * 本地化信息包找不到异常
 * 
 * 
 */
public class ResourceNotFoundException extends RuntimeException {
	private static final long serialVersionUID = 3328873714572913109L;

	public ResourceNotFoundException(String bundle, Locale locale) {
		super(new StringBuilder("Resource Not Found[").append(bundle).append("][").append(locale).append("]!").toString());
	}
}
