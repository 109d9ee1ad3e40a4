/*
 * Thrown by the enum service when an enum name, or a value inside a known enum, has no entry; the
 * message names the enum.
 */
package org.lorvalix.next.commons.nenum;

import org.lorvalix.next.core.SystemException;

/**
 * 枚举异常
 *
 */
public class EnumNotFoundException extends SystemException {
	private static final long serialVersionUID = -6290983196974981773L;
	/**
	 * 
	 * @param enumName 枚举名
	 */
	public EnumNotFoundException(String enumName) {
		super("Enum type ["+enumName+"] Not Found!");
	}

}
