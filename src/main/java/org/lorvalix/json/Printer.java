/*
 * Declares a single method for writing JSON to a byte stream.
 */
package org.lorvalix.json;

import java.io.IOException;
import java.io.OutputStream;

/**
 * json打印接口
 * 
 */
public interface Printer {
	public void print (OutputStream writer) throws IOException;
}
