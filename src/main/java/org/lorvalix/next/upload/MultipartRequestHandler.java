package org.lorvalix.next.upload;

import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * 解析 multipart 请求，把文本字段和文件交给 MultipartRequestWrapper。
 */
public interface MultipartRequestHandler {

	/**
	 * Parses the request body; failures surface as a ServletException.
	 */
	public void handleRequest(HttpServletRequest request) throws ServletException;

	/**
	 * @return 字段名到 String[] 的表
	 */
	public Hashtable getTextElements();

	/**
	 * @return 字段名到 UploadFile 的表
	 */
	public Hashtable getFileElements();

	public Hashtable getAllElements();

	/**
	 * 出错时释放上传的临时文件
	 */
	public void rollback();

	/**
	 * 请求结束时释放上传的临时文件
	 */
	public void finish();
}
