/*
 * Keeps per-thread request state in a map held by a ThreadLocal: init stores the request, response
 * and servlet context under fixed keys, and the static accessors read them back from the calling
 * thread's map. Entries stay on a thread until clear removes the map, so code running on reused
 * threads should call init before use and clear afterwards. addAllContextParameter merges extra
 * entries without replacing existing ones.
 */
package org.lorvalix.next.web.cmd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.lorvalix.next.web.ApplicationContext;

/**
 * 请求命令上下文。
 */
public class CommandContext {

	public static final String KEY_REQUEST = "javax.servlet.http.HttpServletRequest";
	public static final String KEY_RESPONSE = "javax.servlet.http.HttpServletResponse";
	public static final String KEY_SERVLET_CONTEXT = "javax.servlet.ServletContext";

	/**
	 * Each thread gets its own map; the first get on a thread with no map creates an empty HashMap
	 * through initialValue.
	 */
	private static OurContext context = new OurContext();

	/**
	 * 得到上下文对象的主键，key值。
	 * 
	 * @return 上下文对象的主键，key值。
	 */
	public static Set keys() {
		return context.get().keySet();
	}

	/**
	 * 得到主键对应的上下文对象。
	 * 
	 * @param key
	 *            主键key。
	 * @return 主键对应的上下文对象。
	 */
	public static Object get(Object key) {
		return context.get().get(key);
	}

	/**
	 * 往上下文对象中放入对象。
	 * 
	 * @param key
	 *            上下文对象的主健key。
	 * @param value
	 *            上下文对象。
	 */
	public static void put(Object key, Object value) {
		context.get().put(key, value);
	}

	/**
	 * 清除上下文参数。
	 */
	public static void clear() {
		// Drops this thread's map; a later access starts with a new empty map, not null.
		context.remove();
	}

	/**
	 * 得到当前的HttpServletRequest对象。
	 * 
	 * @return 当前的HttpServletRequest对象。
	 */
	public static HttpServletRequest getRequest() {
		return (HttpServletRequest) get(KEY_REQUEST);
	}

	public static Locale getLocale() {

		// With no request stored, for example outside a request thread or after clear, the JVM
		// default locale is used.
		if (getRequest() != null) {
			return getRequest().getLocale();
		}
		return Locale.getDefault();
	}

	/**
	 * 得到当前的HttpServletResponse对象。
	 * 
	 * @return 当前的HttpServletResponse对象。
	 */
	public static HttpServletResponse getResponse() {
		return (HttpServletResponse) get(KEY_RESPONSE);
	}

	/**
	 * 得到当前的ServletContext对象。
	 * 
	 * @return 当前的ServletContext对象。
	 */
	public static ServletContext getServletContext() {
		return (ServletContext) get(KEY_SERVLET_CONTEXT);
	}

	/**
	 * 得到当前ApplicationContext对象
	 * 
	 * @return 当前ApplicationContext对象
	 */
	public static ApplicationContext getApplicationContext() {
		// If init was not called on this thread, getServletContext returns null and this line
		// throws NullPointerException.
		return (ApplicationContext) getServletContext().getAttribute(
				"org.lorvalix.next.web.ApplicationContext");
	}

	/**
	 * 初始化上下文对象。
	 * 
	 * @param request
	 *            请求对象。
	 * @param response
	 *            响应对象。
	 * @param servletContext
	 *            servlet上下文对象。
	 */
	public static void init(HttpServletRequest request,
			HttpServletResponse response, ServletContext servletContext) {

		put(KEY_REQUEST, request);
		put(KEY_RESPONSE, response);
		put(KEY_SERVLET_CONTEXT, servletContext);
	}

	/**
	 * Returns the ThreadLocal holder itself; calling get on it yields the caller's own thread map.
	 */
	public static OurContext getAllContextParameter() {

		return context;
	}

	public static void setContextParameter(Object key, String value) {

		context.get().put(key, value);
	}

	public static Object getContextParameter(String key) {

		return context.get().get(key);
	}

	public static void addAllContextParameter(HashMap requestContextParams) {

		for (Iterator it = requestContextParams.keySet().iterator(); it
				.hasNext();) {

			// Every key in the argument must be a String, or the cast throws ClassCastException.
			String key = (String) it.next();
			// Skips the three servlet keys and any key already present, so existing entries win:
			// an incoming "user" is ignored if "user" is already set.
			if (KEY_REQUEST.equals(key) || KEY_RESPONSE.equals(key)
					|| KEY_SERVLET_CONTEXT.equals(key)
					|| context.get().containsKey(key)) {
				continue;
			}
			Object value = requestContextParams.get(key);
			context.get().put(key, value);
		}
	}

	private static class OurContext extends ThreadLocal<Map> {

		@Override
		protected Map initialValue() {
			return new HashMap();
		}

	}

}
