/*
 * Relays an upstream feed to the client. init picks the upstream base address, then each request
 * takes a feed address from the request path or from the "feed" parameter and appends it to that
 * base. The upstream body is then copied byte by byte to the response, under the upstream content
 * type.
 */
package org.lorvalix.next.common.feed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 使用Servlet转发Google Feed
 */
public class FeedReOutServlet extends HttpServlet {
	
	private static final long serialVersionUID = -6349845199857360076L;
	
	private static final String FEED = "http://www.google.com/reader/api/0/stream/contents/feed/";

	/** The upstream address; the init-param "feed" may point it elsewhere. */
	private String feed = FEED;

	public void init() throws ServletException {
		if (getInitParameter("feed") != null) {
			feed = getInitParameter("feed");
		}
	}
	
	protected void service(HttpServletRequest req, HttpServletResponse rep) throws ServletException, IOException {
		String path = req.getRequestURI();
		int whereIsHttp = path.toLowerCase().indexOf("http");
		String feedUrl = null;
		if (whereIsHttp != -1) {//请求路径中带有feed地址时直接截取
			feedUrl = path.substring(whereIsHttp);
		} else {
			feedUrl = req.getParameter("feed");
		}
		
		// The address is appended as-is, with no encoding, so the base must end exactly where the
		// feed address should start; the default ends in "feed/".
		URL url = new URL(feed + feedUrl);
		
		URLConnection con = url.openConnection(); 
		con.connect();
		
		BufferedInputStream buffer = null;
		OutputStream writer = null;
		try {
		  buffer = new BufferedInputStream(con.getInputStream());
		  String contentType = con.getContentType();
		  if (contentType != null) {
			  rep.setContentType(contentType);
		  }
		  // Tells browsers to use the declared content type rather than guess one from the body.
		  rep.setHeader("X-Content-Type-Options", "nosniff");
		  writer = rep.getOutputStream();
		  // Reads one byte at a time; the BufferedInputStream serves these reads from its buffer
		  // rather than from the connection each time.
		  for(int i; (i = buffer.read()) != -1;){
			  writer.write(i);   
		  }
		  writer.flush();
		} finally {
			// Each close has its own try, so a failure closing the input still lets the response
			// stream close.
			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
