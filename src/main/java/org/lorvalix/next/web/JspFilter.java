/*
 * Filter that measures how long the rest of the chain takes for each request and logs the elapsed
 * milliseconds at error level.
 */
package org.lorvalix.next.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JspFilter implements Filter{
	private Log logger=LogFactory.getLog(this.getClass());
	
	public void destroy() {
	}

	public void doFilter(ServletRequest req, ServletResponse resp,
			FilterChain chain) throws IOException, ServletException {
		Long start=System.currentTimeMillis();
		chain.doFilter(req, resp);
		Long end=System.currentTimeMillis();
		// If the chain throws, control leaves before this line, so nothing is logged for that
		// request.
		logger.error(end-start);
	}

	public void init(FilterConfig config) throws ServletException {
		
	}

}
