/*
 * Renders a compiled JasperReports report as HTML, PDF or RTF, or sends it to a printer. The
 * constructor loads the report once from a stream. Each output method calls fillData to fill that
 * report from a collection of beans, hands the filled print to the matching exporter along with
 * the output stream or print service, and runs the export. Library failures are rethrown as an
 * unchecked SystemException carrying a localized message.
 */
package org.lorvalix.next.common.template;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.util.JRLoader;

import org.lorvalix.next.common.Messages;
import org.lorvalix.next.core.SystemException;

/**
 * 使用jasper作为模板引擎
 */
public class JasperTemplate implements Template {
	//报表模板
	private JasperReport report = null;
	
	/**
	 * 构造函数，调用者可以传递一个字节流
	 * @param template 基于Design搭建的模板流
	 */
	public JasperTemplate(InputStream template) {
		try {
			// loadObject reads a serialized, already compiled report object; a stream holding any
			// other object fails the cast with ClassCastException, and unreadable data raises
			// JRException.
			report = (JasperReport) JRLoader.loadObject(template);
		} catch (JRException e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.COMMON.014", "模板解析出错"),e);
		}
	}
	
	/**
	 * 用list集合装载好那些表字段所对应的，实例化后的，有值的java bean,执行此函数后，会返回一个JasperPrint类的实例
	 * @param beanList 已经装载好那些表字段所对应的，实例化后的，有值的java bean集合
	 * @return JasperPrint，jasper的数据主模型，有数据的
	 */
	private JasperPrint fillData(Collection beanList) {
		try {
			// Each call passes a new empty parameter map, so no report parameters are supplied.
			// Each bean in the collection becomes one data row, and report fields are read from
			// bean properties of the same name.
			return JasperFillManager.fillReport(report, new HashMap(), new JRBeanCollectionDataSource(beanList));
		} catch (JRException e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.COMMON.015", "加载数据出错"),e);
		}
	}

	/**
	 * 输出html文档
	 * @param output 输出流
	 * @param beanList 填充数据的对象，一般是PO对象
	 */
	public void writeHtml(OutputStream output, Collection beanList) {
		JRHtmlExporter exporter;
		try {
			exporter = new JRHtmlExporter();
			// A fill failure reaches the caller as the SystemException that fillData throws, since
			// it is not a JRException and this catch does not take it.
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, fillData(beanList));
			exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, output);
			exporter.exportReport();
			// The stream is flushed but not closed, so the caller still owns it and must close it.
			output.flush();
		} catch (JRException e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.COMMON.016", "写html文档出错"),e);
		} catch (IOException e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.COMMON.016", "写html文档出错"),e);
		}
	}

	/**
	 * 输出pdf文档
	 * @param output 输出流
	 * @param beanList 填充数据的对象，一般是PO对象
	 */
	public void writePdf(OutputStream output, Collection beanList) {
		JRPdfExporter exporter;
		try {
			exporter = new JRPdfExporter();
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, fillData(beanList));
			exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, output);
			exporter.exportReport();
			output.flush();
		} catch (JRException e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.COMMON.017", "写pdf文档出错"),e);
		} catch (IOException e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.COMMON.017", "写pdf文档出错"),e);
		}
	}

	/**
	 * 输出word文档
	 * @param output 输出流
	 * @param beanList 填充数据的对象，一般是PO对象
	 */
	public void writeWord(OutputStream output, Collection beanList) {
		JRRtfExporter exporter;
		try {
			// Word output is produced as RTF, which word processors can open.
			exporter = new JRRtfExporter();
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, fillData(beanList));
			exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, output);
			exporter.exportReport();
			output.flush();
		} catch (JRException e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.COMMON.018", "写word文档出错"),e);
		} catch (IOException e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.COMMON.018", "写word文档出错"),e);
		}
	}

	/**
	 * 打印文档
	 * @param printer 打印机，传null打印机将使用系统默认的打印机
	 * @param beanList 填充数据的对象，一般是PO对象
	 */
	public void print(PrintService printer, Collection beanList) {
		// A null argument is replaced by the system default service, so callers can omit a
		// printer.
		if (printer == null) {
			printer = PrintServiceLookup.lookupDefaultPrintService();
		}
		try {
			JRPrintServiceExporter exporter = new JRPrintServiceExporter();
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, fillData(beanList));
			exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, printer);
			// The filled report goes straight to the print service; nothing is written to any
			// output stream.
			exporter.exportReport();
		} catch (JRException e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.COMMON.018", "写word文档出错"),e);
		}
	}
}
