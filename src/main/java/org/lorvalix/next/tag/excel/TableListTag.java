/*
 * Streams an Excel download. The start tag makes a fresh TableList named after filename, and
 * nested table tags add their tables through getTableList. The end tag resets the response, sets a
 * download header with an encoded file name, writes the workbook through Excelizer to the binary
 * output stream and skips the rest of the page.
 */
package org.lorvalix.next.tag.excel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.tag.excel.model.Excelizer;
import org.lorvalix.next.tag.excel.model.TableList;
import org.lorvalix.next.taglib.Messages;

public class TableListTag extends BodyTagSupport {
    private Log logger = LogFactory.getLog(getClass());
	
	private static final long serialVersionUID = 3498098419551792185L;
	private transient TableList tbList;//table的集合
	private String filename;//导出的文件名,EXCEL文件名
	
	/**
	 * 获取文件名
	 * @return
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * 设置文件名
	 * @param filename
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * 标签的解释
	 */
	public int doEndTag() throws JspException {
		try {
	
			HttpServletResponse resp = (HttpServletResponse)pageContext.getResponse();
			// reset drops headers and buffered page output written so far, so the file starts
			// clean.
			resp.reset();
			resp.setContentType("application/octet-stream;charset=UTF-8");
			String name = filename;
			// No filename gives "Excel.xls"; otherwise ".xls" is appended, so "report" becomes
			// "report.xls".
			if(name==null){
				name = "Excel.xls";
			}
			else{
				name = new StringBuilder(String.valueOf(name)).append(".xls").toString();
			}
			name = encode((HttpServletRequest)pageContext.getRequest(), name);
			resp.setHeader("Content-Disposition", new StringBuilder().append("attachment;filename=\"").append(name).append("\"").toString());
			
			Excelizer.writeExcel(tbList, resp.getOutputStream());
			
			JspWriter out = pageContext.getOut();
			out.clear();
			// pushBody sends later JSP output to a body buffer instead of the response, whose
			// output stream now holds the file.
			pageContext.pushBody();
		} catch (Throwable e) {
    		logger.error(
					Messages.getLocaleBundle().getLocaleMsg(
							"FRAMEWORK.TAGLIB.002", "excell error"), e);
		}
		return SKIP_PAGE;
	}

	/**
	 * 开始的时候处理
	 */
	public int doStartTag() throws JspException {
		tbList = new TableList();
		tbList.setFilename(filename);
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * 获取tableList
	 * @return
	 */
	TableList getTableList(){
		return tbList;
	}
	
	private String encode(HttpServletRequest request, String fileName) throws UnsupportedEncodingException {
		String agent = request.getHeader("USER-AGENT");
		// MSIE gets URL-encoded UTF-8. Other agents containing Mozilla get a Base64 UTF-8 encoded
		// word, and anything else or a missing header gets the raw name. MSIE strings also contain
		// Mozilla, so this check must come first.
		if (agent != null && -1 != agent.indexOf("MSIE")) {
			return URLEncoder.encode(fileName, "UTF8");
		}
		if (agent != null && -1 != agent.indexOf("Mozilla")) {
			return new StringBuilder("=?UTF-8?B?").append(new String(Base64.encodeBase64(fileName.getBytes("UTF-8"))))
					.append("?=").toString();
		}
		return fileName;
	}
}
