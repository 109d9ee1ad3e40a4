/*
 * Servlet filter that wraps each request in V3SQLLog.start and finish, so the SQL run during the
 * request is gathered and then logged.
 */
package org.lorvalix.persistent.jdbc.core;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class V3SQLLogFilter implements Filter {

	private static final Log log = LogFactory.getLog(V3SQLLogFilter.class);

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		// Failures in start are logged and swallowed, so a logging problem never stops the
		// request.
		try{
			V3SQLLog.start((HttpServletRequest)request, (HttpServletResponse)response);
		}catch(Exception e){
			log.error(e);
		}
		try{
			chain.doFilter(request, response);
		}finally{
			// finish runs in finally, so the thread-local is cleared even when the chain throws,
			// and the next request on this thread does not inherit old records.
			try{
				V3SQLLog.finish((HttpServletRequest)request, (HttpServletResponse)response);
			}catch(Exception e){
				log.error(e);
			}
		}
	}

	public void destroy() {
	}
}
