/*
 * Renders a file-upload control into a JSP page when the tag starts. doStartTag wraps the markup
 * from outFlashHtml in a div named after the name attribute and prints it. outFlashHtml builds an
 * object element with a nested embed, both loading LorvalixFileUpload.swf from the server's web
 * path, which getWebPath derives from the request. It passes the tag's attributes to the movie as
 * a FlashVars string built by getFlashVars. The container fills the attribute fields through the
 * setters before doStartTag runs.
 */
package org.lorvalix.next.form;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 文件上传标签类
 *
 */
public class FileTag extends BodyTagSupport {
	
	//定义日志
    private static Log log = LogFactory.getLog(FileTag.class);
	
	private static final long serialVersionUID = 7657504334617287851L;
	//控件名称
	private String name;
	//KEY
	private String key;
	//是否显示进度条（值为true或false或为空)，默认为"false"
	private String progressBar = "false";
	//文件类型描述
	private String fileTypeDescription;
	//文件后缀，如*.jpg;*.bmp;*.gif;*.doc
	private String fileTypes;
	//单个文件大小限制
	private String fileSizeLimit;
	//上传附件总大小限制
	private String totalUploadSize;
	//上传请求地址，默认为"upload"
	private String uploadURL = "upload";
	//文件下载地址，默认为"download"
	private String downloadURL = "download";
	private String saveBody;
	
	/**
	 * Prints a div with id NAME around the upload markup, so two upload tags on one page need
	 * different names to keep their ids apart; a null name prints as the text null. A write
	 * failure is only printed to standard error, and the method still returns.
	 */
	@Override
	public int doStartTag() throws JspException {
		StringBuffer results = new StringBuffer("");
		results.append("<div id = '");
		results.append(getName()+"'>");
		results.append(this.outFlashHtml());
		results.append("</div>");
		try {
			super.pageContext.getOut().println(results.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 6;
	}
	
	/**
	 * Emits the movie twice, as an object and as an embed inside it. Every id and the embed name
	 * carry the name as a suffix, e.g. name doc gives div l-upload-div-doc and object
	 * l-upload-flash-doc.
	 */
	private String outFlashHtml(){
		StringBuffer result = new StringBuffer();
		result.append("<div id = \"l-upload-div-");
		result.append(getName()+"\" >");
		result.append("<object id =\"l-upload-flash-");
		result.append(getName()+"\" ");
		result.append(" codeBase=\"http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=9,0,0,0\" ");
		result.append(" height=\"30\" width=\"100%\" classid=\"clsid:d27cdb6e-ae6d-11cf-96b8-444553540000\">");
		result.append("<param value=\"transparent\" name=\"wmode\" />");
		result.append("<param value=\"always\" name=\"allowScriptAccess\" />");
		result.append("<param value=\"high\" name=\"quality\" />");
		// The movie path is absolute, prefixed by getWebPath, so it resolves the same way wherever
		// the page sits under the context.
		result.append("<param value=\""+this.getWebPath()+"/skins/images/LorvalixFileUpload.swf\" name=\"movie\" />");
		// getFlashVars always begins with webpath=, so its result is never empty and this param is
		// always written; it is called twice here and builds the same string each time.
		if(!"".equalsIgnoreCase(getFlashVars())){
			result.append("<param value=\"");
			result.append(getFlashVars());
			result.append("\" name=\"FlashVars\"/>");
		}
		// The embed repeats the movie path with a fixed 300 by 200 size, while the object above is
		// 30 high and full width.
		result.append("<embed src=\""+this.getWebPath()+"/skins/images/LorvalixFileUpload.swf\" quality=\"high\" bgcolor=\"#ffffff\" width=\"300\" height=\"200\" name=\"l-upload-flash-"+getName()+"\" wmode=\"transparent\" align=\"middle\"");
		result.append(" play=\"true\" loop=\"false\" quality=\"high\" allowScriptAccess=\"always\" type=\"application/x-shockwave-flash\" pluginspage=\"http://www.adobe.com/go/getflashplayer\"></embed>");
		result.append("</object></div>");

		return result.toString();		
	}
	
	/**
	 * 获取需注入到Flash组件中的参数
	 */
	private String getFlashVars(){
		// Joins name=value pairs with &, always starting with webpath and then adding each
		// attribute in a fixed order, only when it is neither null nor empty. Values are appended
		// unchanged. Example: web path W, name doc, other attributes unset, defaults kept, gives
		// webpath=W&name=doc&uploadURL=upload&downloadURL=download&progressBar=false.
		StringBuffer sb = new StringBuffer();
		sb.append("webpath="+getWebPath());
		if(this.getName() != null && !"".equalsIgnoreCase(this.getName())){		
			sb.append("&name="+getName());
		}
		if(this.getKey() != null && !"".equalsIgnoreCase(this.getKey())){		
			sb.append("&key="+getKey());
		}
		if(this.getFileTypeDescription() != null && !"".equalsIgnoreCase(this.getFileTypeDescription())){	
			sb.append("&fileTypeDescription="+getFileTypeDescription());	
		}
		if(this.getFileTypes() != null && !"".equalsIgnoreCase(this.getFileTypes())){
			sb.append("&fileTypes="+getFileTypes());
		}
		if(this.getFileSizeLimit() != null && !"".equalsIgnoreCase(this.getFileSizeLimit())){
			sb.append("&fileSizeLimit="+getFileSizeLimit());
		}
		if(this.getTotalUploadSize() != null && !"".equalsIgnoreCase(this.getTotalUploadSize())){
			sb.append("&totalUploadSize="+getTotalUploadSize());	
		}
		// uploadURL, downloadURL and progressBar have non-empty defaults, so they appear unless a
		// page sets them to null or an empty string.
		if(this.getUploadURL() != null && !"".equalsIgnoreCase(this.getUploadURL())){			
			sb.append("&uploadURL="+getUploadURL());	
		}
		if(this.getDownloadURL() != null && !"".equalsIgnoreCase(this.getDownloadURL())){
			sb.append("&downloadURL="+getDownloadURL());	
		}	
		if(this.getProgressBar() != null && !"".equalsIgnoreCase(this.getProgressBar())){	
			sb.append("&progressBar="+getProgressBar());	
		}	
		return sb.toString();
	}
	
	public static void main(String[] args){
		StringBuffer result = new StringBuffer();
		result.append("<div id = \"l-upload-div");
		result.append("test\" style=\"Z-INDEX: 1; MARGIN: 0px; POSITION: absolute;\">");
		result.append("<object id =\"l-upload-flash-");
		result.append("test\" ");
		result.append("codeBase=\"http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=9,0,0,0\" ");
		result.append(" height=\"200\" width=\"300\" classid=\"clsid:d27cdb6e-ae6d-11cf-96b8-444553540000\">");
		result.append("<param value=\"transparent\" name=\"wmode\" />");
		result.append("<param value=\"always\" name=\"allowScriptAccess\" />");
		result.append("<param value=\"high\" name=\"quality\" />");
		
		result.append("<param value=\"http://localhost:8080/lorvalix5/skins/images/LorvalixFileUpload.swf&refreshId="+Double.toString(Math.random()).substring(2)+"\" name=\"movie\" />");
		result.append("<param value=\"fileTypes=*.gif;*.jpg\" name=\"FlashVars\"/>");
	}

	/**
	 * 获取服务器Web路径
	 */
	private String getWebPath(){
		HttpServletRequest request=(HttpServletRequest)pageContext.getRequest();

		StringBuffer sb = new StringBuffer();
		sb.append(request.getScheme());
		sb.append("://");
		sb.append(request.getServerName());
		sb.append(":");
		sb.append(request.getServerPort());
		sb.append(request.getContextPath());
		return sb.toString();
	}
	public String getFileTypeDescription() {
		return fileTypeDescription;
	}
	public void setFileTypeDescription(String fileTypeDescription) {
		this.fileTypeDescription = fileTypeDescription;
	}
	public String getFileTypes() {
		return fileTypes;
	}
	public void setFileTypes(String fileTypes) {
		this.fileTypes = fileTypes;
	}
	public String getFileSizeLimit() {
		return fileSizeLimit;
	}
	public void setFileSizeLimit(String fileSizeLimit) {
		this.fileSizeLimit = fileSizeLimit;
	}
	public String getTotalUploadSize() {
		return totalUploadSize;
	}
	public void setTotalUploadSize(String totalUploadSize) {
		this.totalUploadSize = totalUploadSize;
	}
	public String getUploadURL() {
		return uploadURL;
	}
	public void setUploadURL(String uploadURL) {
		this.uploadURL = uploadURL;
	}
	public String getSaveBody() {
		return saveBody;
	}
	public void setSaveBody(String saveBody) {
		this.saveBody = saveBody;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getProgressBar() {
		return progressBar;
	}
	public void setProgressBar(String progressBar) {
		this.progressBar = progressBar;
	}
	public String getDownloadURL() {
		return downloadURL;
	}
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
	
	
	

}
