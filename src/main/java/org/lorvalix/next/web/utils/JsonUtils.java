/*
 * Reads a servlet request body into a JSONObject, and writes a JSONObject or a string as a
 * text/plain response. Both readers decode with the request's character encoding, or UTF-8 when
 * none is set, and throw a SystemException once the buffered text reaches JSON_LIMIT_LENGTH
 * characters. The limit is set once, when the class loads, from the system preference
 * jsonlimitlength.
 */
package org.lorvalix.next.web.utils;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.ParseException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.web.ApplicationContextHolder;

/**
 * JSON工具类
 * <p>
 * 封装了HttpServletRequest和HttpServletResponse的JSON数据读取和写入功能.
 * </p>
 */
public class JsonUtils {

	private static Log logger = LogFactory.getLog(JsonUtils.class);
	
	/**
	 * Maximum body size in characters, not bytes, because it is compared with the CharArrayWriter
	 * size; the default is 500 * 1024 = 512000.
	 */
	public static long JSON_LIMIT_LENGTH = 500 * 1024;
	
	static{
		try{
			// The preference is in units of 1024, so a setting of 200 gives 204800; any exception
			// here is logged and leaves the default in place.
			JSON_LIMIT_LENGTH = ApplicationContextHolder.getApplicationContext().getSystemPreferences()
					.getLong("jsonlimitlength", 500L) * 1024;
		}catch(Exception e){
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.103","JsonUtils.Message.GetConfigError"),e);
		}
	}

	/**
	 * 将请求的输入内容读取为JSONObject
	 * 
	 * @param req
	 *            请求
	 * @return JSONObject对象
	 * @throws IOException
	 * @throws ParseException
	 */
	public static JSONObject read(HttpServletRequest req) throws IOException,
			ParseException {
		String charset = req.getCharacterEncoding();
		if (charset == null) {
			charset = "UTF-8";
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(req
				.getInputStream(), charset));
		CharArrayWriter data = new CharArrayWriter();
		char[] buffer = new char[1024];
		int length;
		while ((length = in.read(buffer)) != -1) {
			// The size is checked before each chunk of up to 1024 chars is appended, so the
			// exception comes on the first chunk read after the held text has reached the limit; a
			// body that ends right at the limit still passes.
			if(data.size() >= JSON_LIMIT_LENGTH){
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.104","提交数据量超出系统限制"));
			}
			data.write(buffer, 0, length);
		}
		in.close();
		return new JSONObject(data.toString());
	}

	/**
	 * Reads the body with the same charset, limit and parsing as read, and returns the JSONObject
	 * typed as Object.
	 */
	public static Object readObject(HttpServletRequest request)
			throws IOException, ParseException {
		String charset = request.getCharacterEncoding();
		if (charset == null) {
			charset = "UTF-8";
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(request
				.getInputStream(), charset));
		CharArrayWriter data = new CharArrayWriter();
		char[] buffer = new char[1024];
		int length;
		while ((length = in.read(buffer)) != -1) {
			if(data.size() >= JSON_LIMIT_LENGTH){
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.104","提交数据量超出系统限制"));
			}
			data.write(buffer, 0, length);
		}
		in.close();
		return new JSONObject(data.toString());
	}

	/**
	 * 将JSON对象写到响应
	 * 
	 * @param resp
	 *            响应
	 * @param json
	 *            响应的JSON对象
	 * @param charset
	 *            指定的字符集
	 */
	public static void write(HttpServletResponse resp, JSONObject json,
			String charset) throws IOException {
		if (charset == null) {
			charset = "UTF-8";
		}
		resp.setContentType(new StringBuilder("text/plain;charset=").append(
				charset).toString());
		OutputStream out = resp.getOutputStream();
		byte[] bout = json.toString().getBytes(charset);
		// Content-Length is the byte count after encoding with charset, which can be larger than
		// the character count for multibyte text.
		resp.setIntHeader("Content-Length", bout.length);
		out.write(bout);
		out.flush();
		out.close();
	}

	/**
	 * 将指定内容写到响应
	 * 
	 * @param resp
	 *            响应
	 * @param json
	 *            响应的内容
	 * @param charset
	 *            指定的字符集
	 */
	public static void write(HttpServletResponse resp, String json,
			String charset) throws IOException {
		if (charset == null) {
			charset = "UTF-8";
		}
		resp.setContentType(new StringBuilder("text/plain;charset=").append(
				charset).toString());
		OutputStream out = resp.getOutputStream();
		// Works like the JSONObject overload but sends the string as given, without parsing it as
		// JSON.
		byte[] bout = json.getBytes(charset);
		resp.setIntHeader("Content-Length", bout.length);
		out.write(bout);
		out.flush();
		out.close();
	}
}
