/*
 * Sends a file download to the client. execute resets the response and labels it as a binary
 * attachment with a file name encoded for the calling browser. It then copies the stream from
 * getFileContent into the response body in 1024-byte chunks. Subclasses supply only the name and
 * the stream.
 */
package org.lorvalix.next.web.cmd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.web.utils.Base64;

public abstract class BaseDownloadCommand extends BaseDispatcherCommand{
	static final Log log=LogFactory.getLog(BaseDownloadCommand.class);
	public void execute(){
		try{
			HttpServletResponse resp=getResponse();
			// reset clears any headers and buffered body set earlier. On a committed response it
			// throws, and the catch below only logs that.
			resp.reset();
			String contentType="application/octet-stream;charset=UTF-8";
			resp.setContentType(contentType);
			String name=getFileName();
			name=encode(getRequest(),name);
			resp.setHeader("Content-Disposition", "attachment;filename=\""+name+"\"");
			BufferedInputStream input=new BufferedInputStream(getFileContent());
			try{
				BufferedOutputStream output=new BufferedOutputStream(resp.getOutputStream());
				byte[] buff=new byte[1024];
				int len=0;
				while((len=input.read(buff))>0){
					output.write(buff,0,len);
				}
				output.flush();
			}finally{
				input.close();
			}
		}catch (Throwable e){
			// Every failure, including those from the subclass methods, is logged and swallowed,
			// so the caller sees a normal return.
			log.error(e);
		}
	}
	protected abstract String getFileName();
	protected abstract InputStream getFileContent();
	private String encode(HttpServletRequest request,String fileName)throws UnsupportedEncodingException {
		String agent = request.getHeader("USER-AGENT");  
        // MSIE is tested first because those user agents also contain Mozilla. URLEncoder turns "a
        // b.txt" into "a+b.txt". Other Mozilla agents get the encoded-word form, and a missing
        // header gets the raw name.
        if (null != agent && -1 != agent.indexOf("MSIE")) {//IE   
               return URLEncoder.encode(fileName, "UTF8");
        } else if (null != agent && -1 != agent.indexOf("Mozilla")){  // 火狐或者google 
        		return "=?UTF-8?B?" + (new String(Base64.encode(fileName.getBytes("UTF-8")))) + "?=";    
    	}else{
    		return fileName;
    	}
    }
}
