package org.lorvalix.next.common.download.util;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 用来描述一个字节数组代理，代理的背后可以是一个文件，也可以是一个字节数组。
 */
public interface ByteArrayProxy {
	/**
	 * 获取这个字节数组代理的输入流
	 * @return 输入流
	 */
	InputStream getInputStream();
	
	/**
	 * 获取这个字节数组代理的输出流
	 * @return 输出流，不可为空
	 */
	OutputStream getOutputStream();
	
	/**
	 * 返回代理的总字节数
	 * @return 总字节数
	 */
	long getLength();
	
	/**
	 * 销毁代理，如果背后是文件，要删除文件。如果背后是字节数组则可以忽略。
	 */
	public void destroy();
}
