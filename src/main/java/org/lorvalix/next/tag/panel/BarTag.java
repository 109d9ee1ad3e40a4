/*
 * Base for tags that build a toolbar item array and hand it to a parent panel. doStartTag opens
 * the shared sb buffer with '['. Nested item tags, or a JSON array written in the body, then
 * append comma-ended entries, and subclasses close the buffer in doEndTag. When url is set,
 * subclasses instead fetch that resource from this same application using getWebPath and
 * getContext.
 */
package org.lorvalix.next.tag.panel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Description:topBar,bottomBar和buttons标签的基类
 *
 */
public class BarTag extends BodyTagSupport {
	private Log logger = LogFactory.getLog(getClass());
	private static final long serialVersionUID = 1885234773789677675L;
	
	protected String url = null;

	/**
	 * @param url 工具条json配置文件的url地址
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Public so that child tags such as ToolBarItemTag and PagingToolBarTag can append to it
	 * directly.
	 */
	public StringBuffer sb = null;
	
	/**
	 * 初始化sb
	 */
	public int doStartTag() throws JspException {
		sb = new StringBuffer("[");
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * A JSON array written in the body gives the items, as if each had been added by a child tag.
	 */
	public int doAfterBody() throws JspException {
		String body = getBodyContent() == null ? "" : getBodyContent().getString().trim();
		if (body.length() > 2 && body.startsWith("[") && body.endsWith("]")) {
			// The outer brackets are dropped and a comma appended, so '[{a},{b}]' adds '{a},{b},',
			// the same form child tags write. The length check skips an empty '[]'.
			sb.append(body.substring(1, body.length() - 1).trim()).append(',');
		}
		return SKIP_BODY;
	}
	
	/**
	 * 读取url地址返回的工具条配置
	 * @param url 
	 * @return 按行连接后的工具条配置
	 */
	protected String getContext(String url) {
		StringBuffer sb = new StringBuffer();
		BufferedReader buf = null;
		try {
			URL urls = new URL(url);
			URLConnection con = urls.openConnection();
			con.connect();
			// Lines are joined without separators.
			buf = new BufferedReader(new InputStreamReader(con.getInputStream(),"UTF-8"));
			String temp = null;
			while ((temp = buf.readLine()) != null) {
				sb.append(temp);
			}
		} catch (MalformedURLException e) {
			if(logger.isDebugEnabled()){
				logger.debug(e);
			}
		} catch (IOException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e);
			}
		}finally{
			try {
				if(buf != null){
					buf.close();
				}
			} catch (IOException e) {
				if(logger.isDebugEnabled()){
					logger.debug(e);
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * 去除json配置信息中的空白字符
	 * @param config json配置信息
	 * @return 去除空白字符之后的json配置信息
	 */

	protected String parse(String config) {
		// Each whitespace character is removed, including any inside quoted values.
		String regEx="\\s";
		Pattern p=Pattern.compile(regEx);   
		Matcher m=p.matcher(config);   
		String s=m.replaceAll("");
		return s;
	}
	
	
	/**
	 * 获取部署应用程序的web访问路径*/
	protected String getWebPath() {
		HttpServletRequest request = (HttpServletRequest) this.pageContext
				.getRequest();
		StringBuffer sb = new StringBuffer();
		sb.append(request.getScheme());
		sb.append("://");
		String host = request.getLocalAddr();
		if (host.indexOf(':') != -1) {
			sb.append('[').append(host).append(']');
		} else {
			sb.append(host);
		}
		sb.append(":");
		sb.append(request.getLocalPort());
		sb.append(request.getContextPath());
		return sb.toString();
	}
}
