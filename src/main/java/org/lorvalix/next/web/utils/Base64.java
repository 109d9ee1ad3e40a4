/*
 * Encodes bytes to Base64 through Apache Commons Codec, as one unbroken line.
 */
package org.lorvalix.next.web.utils;

/**
 * Base64 编码
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return org.apache.commons.codec.binary.Base64.encodeBase64(data);
	}
}
