/*
 * Servlet filter that sets browser caching headers based on the requested file extension. init
 * seeds a table that maps extensions to milliseconds. Filter init parameters can add or override
 * entries there and can set the active switch. doFilter gives a listed extension an Expires time
 * and gives every other request no-cache headers, then passes the request on.
 */
package org.lorvalix.next.web;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CacheControl implements Filter {
	/**服务器缓存时间配置项*/
	private Properties props;
	/**缓存控制状态*/
	private boolean active=true;
	public void doFilter(ServletRequest req, ServletResponse resp,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest hreq=((HttpServletRequest)req);
		HttpServletResponse hresp=((HttpServletResponse)resp);
		String uri=hreq.getRequestURI();
		//cache_5.x.x.html页面以gzip压缩的HTML返回
		if(uri.matches(".*cache_5(\\.\\d){2}\\.html$")){
			// Reached for paths ending in cache_5 plus two single-digit parts, such as
			// /p/cache_5.1.2.html. These headers are set even when cache control is off.
			hresp.setHeader("Content-Type", "text/html; charset=UTF-8");
			hresp.setHeader("Content-Encoding", "gzip"); 
		}
		if(!active){
			chain.doFilter(req, resp);
			return;
		}
		//对缓存进行配置
		int index=uri.lastIndexOf(".");
		// Only the text after the last dot is used, and the lookup is case-sensitive, so
		// /img/logo.png uses "png". A path like /a.b/page yields "b/page", finds no entry and
		// falls to no-cache.
		if(index>0){
			String s=uri.substring(index+1);
			String expireStr=props.getProperty(s);
			if(expireStr!=null&&!expireStr.equals("")){
				// Values must be whole milliseconds for parseLong. With png's 86400000, Expires is
				// one day after now.
				long expire=System.currentTimeMillis()+Long.parseLong(expireStr);
				hresp.setDateHeader("Expires", expire);
				chain.doFilter(req, resp);
				return;
			}
		}
		//如果没有找到配置项，则禁用缓存
		hresp.setHeader("Pragma", "no-cache");
		hresp.setHeader("Cache-Control", "no-cache");
		hresp.setDateHeader("Expires", 0);
		chain.doFilter(req, resp);
	}

	public void init(FilterConfig cfg) throws ServletException {
		props=getDefaultProperties();
		Enumeration<String> enums=cfg.getInitParameterNames();
		while(enums.hasMoreElements()){
			String name=enums.nextElement();
			String value=cfg.getInitParameter(name);
			// The name active is matched case-insensitively, and only the value false turns
			// control off; active is never stored as an extension. Any other parameter, such as
			// js=3600000, adds or replaces an entry. An empty value makes that extension get
			// no-cache.
			if(name.equalsIgnoreCase("active")){
				if(value.equalsIgnoreCase("false")){
					active=false;
				}
				continue;
			}
			props.put(name,value);
		}
	}
	/**
	 * 获取缺省配置，规则为：每个配置项的值表示以毫秒为单位的服务器缓存时间
	 * @return
	 */
	private Properties getDefaultProperties(){
		Properties props=new Properties();
		//设置浏览器缓存默认为1天
		props.setProperty("gif","86400000");
		props.setProperty("jpg", "86400000");
		props.setProperty("png", "86400000");
		props.setProperty("css", "86400000");
		props.setProperty("htm","86400000");
		props.setProperty("html", "86400000");
		return props;
	}
	public void destroy() {

	}

}
