/*
 * Sends GIF, JPEG or PNG image streams to a printer through the Java Print Service API. Each
 * two-argument print method pairs the stream with the matching input-stream DocFlavor and asks
 * createJob for a job on a named printer or on the default one. It then wraps the stream in a
 * SimpleDoc and prints it with an empty request attribute set. The one-argument overloads pass
 * null as the printer name, which makes createJob use the default printer.
 */
package org.lorvalix.next.common.print;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PrinterName;

import org.lorvalix.next.common.Messages;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.core.SystemException;

/**
 * 打印工具类，提供一些常用图片格式的打印功能
 * 不支持pdf和html格式
 */
public class PrintUtils {
	/**png的MIME类型*/
	public static final String PNG = "image/png";
	
	/**gif的MIME类型*/
	public static final String GIF = "image/gif";
	
	/**jpeg的MIME类型*/
	public static final String JPEG = "image/jpeg";
	
	/**pdf的MIME类型*/
	public static final String PDF = "application/pdf";
	
	/**纯文本的MIME类型*/
	public static final String TEXT_PLAIN = "text/plain";
	
	/**html的MIME类型*/
	public static final String TEXT_HTML = "text/html";
	
	/**
	 * 打印一个gif图片
	 * @param input 图片的输入流
	 */
	public static void printGif(InputStream input) throws PrintException {
		printGif(input,null);
	}
	
	/**
	 * 打印一个gif图片
	 * @param content 图片的输入流
	 * @param printer 打印机名称，传null将使用默认打印机
	 */
	public static void printGif(InputStream content,String printer) throws PrintException {
		DocFlavor flavor = DocFlavor.INPUT_STREAM.GIF;
		DocPrintJob job = createJob(printer,flavor);
		// The null third argument means no document attributes. The job reads the stream, and the
		// caller keeps ownership of it, since nothing here closes it.
		Doc doc = new SimpleDoc(content, flavor, null);
		PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
		// A PrintException from the service, for example when it rejects the document, propagates
		// unchanged to the caller.
		job.print(doc, attrs);
	}
	
	/**
	 * 打印一个jpeg图片
	 * @param content 图片的输入流
	 */
	public static void printJpeg(InputStream content) throws PrintException {
		printJpeg(content,null);
	}
	
	/**
	 * 打印一个jpeg图片
	 * @param content 图片的输入流
	 * @param printer 打印机名称，传null将使用默认打印机
	 */
	public static void printJpeg(InputStream content,String printer) throws PrintException {
		DocFlavor flavor = DocFlavor.INPUT_STREAM.JPEG;
		DocPrintJob job = createJob(printer,flavor);
		Doc doc = new SimpleDoc(content, flavor, null);
		PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
		job.print(doc, attrs);
	}
	
	/**
	 * 打印一个png图片
	 * @param content 图片的输入流
	 */
	public static void printPng(InputStream content) throws PrintException {
		printPng(content,null);
	}
	
	/**
	 * 打印一个png图片
	 * @param content 图片的输入流
	 * @param printer 打印机名称，传null将使用默认打印机
	 */
	public static void printPng(InputStream content,String printer) throws PrintException {
		DocFlavor flavor = DocFlavor.INPUT_STREAM.PNG;
		DocPrintJob job = createJob(printer,flavor);
		Doc doc = new SimpleDoc(content, flavor, null);
		PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
		job.print(doc, attrs);
	}

	/**
	 * 创建任务
	 * @param printerName 打印机名字，有可能为空，指使用默认打印机
	 * @param flavor 打印机支持的数据格式
	 * @return 打印任务
	 */
	private static DocPrintJob createJob(String printerName,DocFlavor flavor) {
		// A null name selects the default service, whose flavor support is checked here
		// explicitly. A named lookup instead passes the flavor to lookupPrintServices, so only
		// services that support it come back.
		if (printerName == null) {
			PrintService printer = PrintServiceLookup.lookupDefaultPrintService();
			if (printer == null) {
				// A missing default printer is reported as a BusinessException, while a default
				// printer that cannot take this flavor is reported as a SystemException.
				throw new BusinessException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.COMMON.011", "没有指定打印机并且没有设置默认打印机"));
			}
			if (!printer.isDocFlavorSupported(flavor)) {
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.COMMON.012", "默认打印机不支持该打印方式"));
			}
			
			return printer.createPrintJob();
		} else {
			AttributeSet attrs = new HashPrintServiceAttributeSet();
			// The printer name is given without a locale; the lookup keeps only services that
			// carry this name.
			attrs.add(new PrinterName(printerName,null));
			PrintService printer[] = PrintServiceLookup.lookupPrintServices(flavor, attrs);
			if (printer == null || printer.length == 0) {
				throw new BusinessException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.COMMON.013", "没有找到满足条件的打印机"));
			}
			// When several services match both the name and the flavor, the first one in the
			// returned array is used.
			return printer[0].createPrintJob();
		}
	}
	
	/**
	 * Prints one JPEG file from a fixed local path to the default printer.
	 */
	public static void main(String[] args) throws FileNotFoundException, PrintException {
		InputStream input = new FileInputStream("F:\\123.jpg"); 
		printJpeg(input);
	}
}
