/*
 * Resolves a web-application path to a filesystem path. It tries the servlet context's real path
 * first, then the path of the context's resource URL, and last a path built from the class loader
 * root.
 */
package org.lorvalix.next.utils;

import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletContext;

public class FileUtil {
	public static String getRealPath(ServletContext servletContext, String path) {
		
		String fileRealPath = servletContext.getRealPath(path);
		
		if(fileRealPath == null){
			URL url = null;
			try {
				// A null or empty path is treated as the context root so that getResource receives
				// a usable path.
				if(path == null || "".equals(path)){
					path = "/";
				}
				
				url = servletContext.getResource(path);
				
				if(url != null){
					fileRealPath = url.getPath();
				}else {
					String classPath = FileUtil.class.getClassLoader().getResource("/").getPath();
					// 去掉类路径末尾的17个字符（/WEB-INF/classes/）得到应用根目录
					fileRealPath = classPath.substring(0, classPath.length() - 17) + path;
				}
				
			} catch (MalformedURLException e) {
				// On a malformed URL the stack trace is printed and null is returned, because
				// fileRealPath is still null at this point.
				e.printStackTrace();
			}
			
		}
		
		return fileRealPath;
	}
}
