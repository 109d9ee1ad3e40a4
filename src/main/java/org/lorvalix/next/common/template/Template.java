package org.lorvalix.next.common.template;

import java.io.OutputStream;
import java.util.Collection;

import javax.print.PrintService;

/**
 * 模板解析器接口，通过模板解析为word,pdf,html等文档
 */
public interface Template {
	/**
	 * 输出word文档
	 * @param output 输出流
	 * @param beanList 填充数据的对象，一般是PO对象
	 */
	void writeWord(OutputStream output, Collection beanList);
	
	/**
	 * 输出html文档
	 * @param output 输出流
	 * @param beanList 填充数据的对象，一般是PO对象
	 */
	void writeHtml(OutputStream output, Collection beanList);
	
	/**
	 * 输出pdf文档
	 * @param output 输出流
	 * @param beanList 填充数据的对象，一般是PO对象
	 */
	void writePdf(OutputStream output, Collection beanList);
	
	/**
	 * 打印文档
	 * @param printer 打印机，传null打印机将使用系统默认的打印机
	 * @param beanList 填充数据的对象，一般是PO对象
	 */
	void print(PrintService printer, Collection beanList);
}
