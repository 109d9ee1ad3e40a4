package org.json;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 允许直接通过输出流输出JSON。 
 */
public interface Printer {

    /**
     * 输出JSON文档。 
     * @param out 输出的目标流。
     * @throws IOException 写入时产生的异常。 
     */
    public void print(OutputStream out) throws IOException;

}
