package org.lorvalix.next.xml.io;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

/**
 * 用于创建读写XML驱动器的工厂接口.
 */
public interface XmlDriver {

    /**
	 * 从一个字符流创建一个XmlReader.
	 */
    XmlReader createReader(Reader reader);
    /**
	 * 从一个字节流创建一个XmlReader.
	 */
    XmlReader createReader(InputStream in);
    /**
	 * 从一个远程URL创建一个XmlReader.
	 */
    XmlReader createReader(URL url);
    /**
	 * 从本地文件创建一个XMLReader.
	 */
    XmlReader createReader(File file);
    /**
	 * 基于字符流创建一个XmlWriter.
	 */
    XmlWriter createWriter(Writer out);
    /**
	 * 基于流创建XmlWriter.
	 */
    XmlWriter createWriter(OutputStream out);
}
