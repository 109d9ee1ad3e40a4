/*
 * Defines the base for localized message bundles and the static factories that produce them. The
 * factories derive a base name from a class, a package or a JSP request path. They load it from
 * the classpath or the servlet context, and cache the result per locale and base name. Each bundle
 * they create is linked to the bundle of the same name for the server locale, built first through
 * the same factory when the locales differ. The cache maps each locale to a softly referenced map
 * of names, so the garbage collector can drop a locale's whole group, after which bundles are
 * rebuilt on demand. Message lookups for Chinese locales skip the files and return the caller's
 * default text.
 */
package org.lorvalix.next.i18n;

import java.lang.ref.SoftReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.web.cmd.CommandContext;

/**
 * 本地化信息包抽象
 * 
 * 
 */
public abstract class ResourceBundle {

	/**
	 * Both the classpath and servlet-context factories share this one map, keyed only by locale
	 * and base name.
	 */
	private static Map<Locale, SoftReference<Map<String, ResourceBundle>>> cache = new HashMap<Locale, SoftReference<Map<String, ResourceBundle>>>();

	/**
	 * Returns null when the locale has no group, its group was collected, or the name is absent;
	 * callers treat null as a signal to build a new bundle.
	 */
	private static ResourceBundle getFromCache(Locale locale, String baseName) {
		SoftReference<Map<String, ResourceBundle>> sr = cache.get(locale);
		if (sr != null && sr.get() != null)
			return sr.get().get(baseName);
		return null;
	}

	/**
	 * Creates a fresh inner map when none exists or the old one was collected, then adds or
	 * replaces the entry for baseName.
	 */
	private synchronized static void putInCache(Locale locale, String baseName, ResourceBundle bundle) {
		SoftReference<Map<String, ResourceBundle>> sr = cache.get(locale);
		if (sr == null || sr.get() == null) {
			sr = new SoftReference<Map<String, ResourceBundle>>(new HashMap<String, ResourceBundle>());
			cache.put(locale, sr);
		}
		sr.get().put(baseName, bundle);
	}

	/**
	 * Lists candidate names from general to specific; loaders try them from the end. For example,
	 * "msg" with en_US gives [msg, msg_en, msg_en_US], and the empty locale gives only [msg]. An
	 * empty language still adds its separator, so country US alone gives [msg, msg__US].
	 */
	protected static List<String> caculateNameList(String bundleName, Locale locale) {
		List result = new ArrayList(10);
		String language = locale.getLanguage();
		int languageLength = language.length();
		String country = locale.getCountry();
		int countryLength = country.length();
		String variant = locale.getVariant();
		int variantLength = variant.length();
		result.add(bundleName);
		if (languageLength + countryLength + variantLength == 0)
			return result;
		StringBuffer temp = new StringBuffer(bundleName);
		temp.append('_');
		temp.append(language);
		if (languageLength > 0)
			result.add(temp.toString());

		if (countryLength + variantLength == 0)
			return result;
		temp.append('_');
		temp.append(country);
		if (countryLength > 0)
			result.add(temp.toString());

		if (variantLength == 0)
			return result;
		temp.append('_');
		temp.append(variant);
		result.add(temp.toString());
		return result;
	}

	/**
	 * Throws IllegalStateException for non-JSP URIs. Otherwise it removes the context path and the
	 * file name and appends "/resources". With context /app, /app/pages/a.jsp gives
	 * pages/resources and /app/a.jsp gives resources. Math.min stops the start index passing the
	 * last slash.
	 */
	private static String getBaseName4JspDir(HttpServletRequest request) {
		String uri = request.getRequestURI();
		String cp = request.getContextPath();
		if (!uri.endsWith(".jsp"))
			throw new IllegalStateException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.159","It's not a jsp request!"));
		if (!uri.startsWith("/"))
			uri = new StringBuilder("/").append(uri).toString();
		if (cp == null || cp.equals(""))
			cp = "/";
		int last = uri.lastIndexOf("/");
		if (cp.equals("/"))
			uri = uri.substring(Math.min(1, last), last);
		else
			uri = uri.substring(Math.min(cp.length() + 1, last), last);
		if (uri.equals(""))
			return "resources";
		return new StringBuilder(uri).append("/resources").toString();
	}

	/**
	 * Removes the context path and the ".jsp" suffix to name a bundle after the page itself:
	 * /app/pages/a.jsp with context /app gives pages/a.
	 */
	private static String getBaseName4JspFile(HttpServletRequest request) {
		String uri = request.getRequestURI();
		String cp = request.getContextPath();
		if (!uri.endsWith(".jsp"))
			throw new IllegalStateException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.159","It's not a jsp request!"));
		if (!uri.startsWith("/"))
			uri = new StringBuilder("/").append(uri).toString();
		if (cp == null || cp.equals(""))
			cp = "/";
		int last = uri.lastIndexOf(".jsp");
		if (cp.equals("/"))
			uri = uri.substring(1, last);
		else
			uri = uri.substring(cp.length() + 1, last);
		return uri;
	}

	private static String getBaseName4Class(Class clazz) {
		return clazz.getName();
	}
	
	/**
	 * A null or empty name maps to the root "resources"; "com.x" gives "com.x.resources".
	 */
	private static String getBaseName4Package(String packageName) {
		if (packageName == null||packageName.equalsIgnoreCase(""))
			return "resources";
		return new StringBuilder(packageName).append(".resources").toString();
	}

	/**
	 * A class with no Package object also maps to the root "resources".
	 */
	private static String getBaseName4Package(Class clazz) {
		Package pkg = clazz.getPackage();
		if (pkg == null)
			return "resources";
		return new StringBuilder(pkg.getName()).append(".resources").toString();
	}

	/**
	 * Cached under the fixed key "class:root" rather than its base name, so it sits beside, not in
	 * place of, a bundle loaded directly as "resources"; no server bundle is linked here.
	 */
	private static ClasspathResourceBundle getRootClasspathBundle(ClassLoader loader, Locale locale) {
		ResourceBundle bundle = getFromCache(locale, "class:root");
		if (bundle == null) {
			bundle = new ClasspathResourceBundle(locale, loader, "resources");
			putInCache(locale, "class:root", bundle);
		}
		return (ClasspathResourceBundle) bundle;
	}

	private static WebcontextResourceBundle getRootWebcontextBundle(ServletContext sc, Locale locale) {
		ResourceBundle bundle = getFromCache(locale, "webcontext:root");
		if (bundle == null) {
			bundle = new WebcontextResourceBundle(locale, sc, "/jsp/public/resources");
			putInCache(locale, "webcontext:root", bundle);
		}
		return (WebcontextResourceBundle) bundle;
	}

	private static Log logger = LogFactory.getLog(ResourceBundle.class);

	private Locale locale = null;
	/**
	 * Bundle of the same name for the server locale; a bundle made for the server locale points to
	 * itself.
	 */
	private ResourceBundle server = null;

	/**
	 * 获取服务器消息包
	 * 
	 * 返回服务器使用的消息包，该消息包无法根据客户端的语言进行变更，服务器语言可以
	 * 在系统的项目配置中进行设置。
	 * 
	 * @return
	 */
	public ResourceBundle getServerBundle() {
		return server;
	}

	protected void setServerBundle(ResourceBundle bundle) {
		server = bundle;
	}

	public Iterator getKeys() {
		return null;
	}

	/**
	 * 根据本地语言获取文本串
	 * 
	 * @param key
	 * @param defaultMsg
	 * @return
	 */
	public String getLocaleMsg(String key, String defaultMsg) {
		// No command request means a legacy JSP or non-command caller, whose output gets single
		// quotes replaced by "&rsquo;".
		boolean isNotCmd = CommandContext.getRequest() == null;
		
		//为了兼容以前的不规范用法，简体中文的资源直接返回 defaultMsg，但要替换所有单引号 '
		if (getLocale().getLanguage().equals("zh")) {
			if (isNotCmd)  //老的开发，要转移单引号
				return defaultMsg.replaceAll("'", "&rsquo;");
			else         //新的规范开发，直接返回，不用转移单引号
				return defaultMsg;
		}
		
		// For other languages, only this bundle's own entries are consulted, not the server
		// bundle; a missing key falls back to defaultMsg.
		String value = handleGetObject(key);
		if (value == null) {
			if (isNotCmd)
				return defaultMsg.replaceAll("'", "&rsquo;");
			else         //新的规范开发，直接返回，不用转移单引号
				return defaultMsg;
		}
		// Outside a command, "It's" becomes "It&rsquo;s"; within a command the text is returned
		// unchanged.
		if (isNotCmd)
			return value.replaceAll("'", "&rsquo;");
		else         //新的规范开发，直接返回，不用转移单引号
			return value;
	}

	/**
	 * 
	 * 根据本地语言获取文本串
	 * 
	 * @param key
	 * @param defaultMsg
	 * @param args
	 * @return
	 */
	public String getLocaleMsg(String key, String defaultMsg, Object... args) {
		String message = getLocaleMsg(key, defaultMsg);
		try {
			// Formats after the quote handling. "{0} files" with 3 gives "3 files"; if formatting
			// fails, the error is logged at debug level and the unformatted text is returned.
			return MessageFormat.format(message, args);
		} catch (Throwable e) {
			logger.debug(e);
		}
		return message;
	}

	protected abstract String handleGetObject(String key);

	/**
	 * 获取文本串，找不到时返回 key 本身
	 * 
	 * @param key
	 * @return
	 */
	public String get(String key) {
		// A missing key returns the key itself, so get("a.b") gives "a.b"; the bundles built here
		// load nothing for Chinese, so there every key comes back as is.
		String value = handleGetObject(key);
		return value == null ? key : value;
	}

	/**
	 * 获取文本串并用参数格式化
	 * 
	 * @param key
	 * @param args
	 * @return
	 */
	public String get(String key, Object[] args) {
		// Unlike the varargs getLocaleMsg, an invalid pattern here propagates MessageFormat's
		// IllegalArgumentException.
		return MessageFormat.format(get(key), args);
	}

	/**
	 * 获取当前本地化信息包
	 * 
	 * @return
	 */
	public Locale getLocale() {
		return locale;
	}

	protected void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * 通过资源文件获取消息包（资源文件为 classpath 方式实现）
	 * 
	 * @param clazz
	 *            类
	 * @return 当前本地化信息包
	 */
	public static ResourceBundle getClassBundle(Class clazz) {
		String bundleName = getBaseName4Class(clazz);
		ClassLoader loader = clazz.getClassLoader();
		// The locale comes from LocaleHolder, which means the lsLocale cookie or else the server
		// locale.
		Locale locale = LocaleHolder.getLocale();
		return getClasspathBundle(loader, bundleName, locale);
	}

	/**
	 * 通过资源文件获取消息包（资源文件为 classpath 方式实现）
	 * 
	 * @param clazz
	 *            类
	 * @param locale
	 *            目标本地化信息
	 * @return 目标本地化信息包
	 */
	public static ResourceBundle getClassBundle(Class clazz, Locale locale) {
		String bundleName = getBaseName4Class(clazz);
		ClassLoader loader = clazz.getClassLoader();
		return getClasspathBundle(loader, bundleName, locale);
	}

	/**
	 * 通过资源文件获取消息包（资源文件为 classpath 方式实现）
	 * 
	 * @param clazz
	 *            类所在的包会被认为是查找资源的路径
	 * @return 当前本地化信息包
	 */
	public static ResourceBundle getPackageBundle(Class clazz) {
		String bundleName = getBaseName4Package(clazz);
		ClassLoader loader = clazz.getClassLoader();
		Locale locale = LocaleHolder.getLocale();
		return getClasspathBundle(loader, bundleName, locale);
	}

	
	public static ResourceBundle getPackageBundle(String packageName) {
		String bundleName = getBaseName4Package(packageName);
		// The thread's context class loader is used, since there is no class to take one from.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Locale locale = LocaleHolder.getLocale();
		return getClasspathBundle(loader, bundleName, locale);
	}
	
	public static ResourceBundle getPackageBundle(String packageName,Locale locale) {
		String bundleName = getBaseName4Package(packageName);
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		
		return getClasspathBundle(loader, bundleName, locale);
	}
	
	
	/**
	 * 通过字符串包名获取资源文件ResourceBundle对象，参数可设置是否是服务端获取
	 * @param packageName
	 * @param serverSide
	 * @return
	 */
	public static ResourceBundle getPackageBundle(String packageName,boolean serverSide) {
		String bundleName = getBaseName4Package(packageName);
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// Setting serverSide picks the configured server locale and ignores any client cookie.
		if(serverSide){
			return getClasspathBundle(loader, bundleName, LocaleHolder.getServerLocale());
		}else{
			Locale locale = LocaleHolder.getLocale();
			return getClasspathBundle(loader, bundleName, locale);
		}
	}

	/**
	 * 通过资源文件获取消息包（资源文件为 classpath 方式实现）
	 * 
	 * @param clazz
	 *            类所在的包会被认为是查找资源的路径
	 * @param locale
	 *            目标本地化信息
	 * @return 目标本地化信息包
	 */
	public static ResourceBundle getPackageBundle(Class clazz, Locale locale) {
		String bundleName = getBaseName4Package(clazz);
		ClassLoader loader = clazz.getClassLoader();
		return getClasspathBundle(loader, bundleName, locale);
	}

	/**
	 * 通过类所在的包获取资源文件ResourceBundle对象，参数可设置是否是服务端获取
	 * @param clazz
	 * @param serverSide
	 * @return
	 */
	public static ResourceBundle getPackageBundle(Class clazz,boolean serverSide) {
		String bundleName = getBaseName4Package(clazz);
		ClassLoader loader = clazz.getClassLoader();
		if(serverSide){
			return getClasspathBundle(loader, bundleName, LocaleHolder.getServerLocale());
		}else{
			Locale locale = LocaleHolder.getLocale();
			return getClasspathBundle(loader, bundleName, locale);
		}
	}
	
	
	/**
	 * 通过资源文件获取消息包（资源文件为classpath方式实现）
	 * 
	 * @param loader
	 *            类加载器
	 * @param bundleName
	 *            指定的资源文件名
	 * @param locale
	 *            国际化信息
	 * @return 目标本地化信息包
	 */
	public static ResourceBundle getClasspathBundle(ClassLoader loader, String bundleName, Locale locale) {
		// Lookup ignores the loader, so two loaders asking for the same name and locale share
		// whichever bundle was cached first.
		ResourceBundle bundle = getFromCache(locale, bundleName);
		if (bundle == null) {
			bundle = new ClasspathResourceBundle(locale, loader, bundleName);
			Locale serverLocale = LocaleHolder.getServerLocale();
			if (locale.equals(serverLocale)) {
				bundle.setServerBundle(bundle);
			} else {
				// For a non-server locale, the server bundle is fetched or built first by
				// recursion, which stops because that call takes the equals branch: en_US with
				// server zh_CN links to the zh_CN bundle.
				ResourceBundle server = getClasspathBundle(loader, bundleName, serverLocale);
				bundle.setServerBundle(server);
			}
			// The bundle is cached only after its server bundle is set, so a cached bundle always
			// has one.
			putInCache(locale, bundleName, bundle);
		}
		return bundle;
	}

	/**
	 * 
	 * 通过资源文件获取消息包（资源文件为servlet-context方式实现）
	 * 
	 * @param request
	 * @param context
	 * @return
	 */
	public static ResourceBundle getJspBundle(HttpServletRequest request, PageContext context) {
		String bundleName = getBaseName4JspFile(request);
		ServletContext sc = context.getServletContext();
		// Uses the request's preferred locale, from Accept-Language, not the lsLocale cookie that
		// LocaleHolder reads.
		Locale locale = request.getLocale();
		return getWebcontextBundle(sc, bundleName, locale);
	}

	/**
	 * 
	 * 通过资源文件获取消息包（资源文件为servlet-context方式实现）
	 * 
	 * @param request
	 * @param context
	 * @param locale
	 * @return
	 */
	public static ResourceBundle getJspBundle(HttpServletRequest request, PageContext context, Locale locale) {
		String bundleName = getBaseName4JspFile(request);
		ServletContext sc = context.getServletContext();
		return getWebcontextBundle(sc, bundleName, locale);
	}

	/**
	 * 
	 * 通过资源文件获取消息包（资源文件为servlet-context方式实现）
	 * 
	 * @param request
	 * @param context
	 * @param locale
	 * @return
	 */
	public static ResourceBundle getJspDirBundle(HttpServletRequest request, PageContext context, Locale locale) {
		String bundleName = getBaseName4JspDir(request);
		ServletContext sc = context.getServletContext();
		return getWebcontextBundle(sc, bundleName, locale);
	}

	/**
	 * 通过资源文件获取消息包（资源文件为servlet-context方式实现）
	 * 
	 * @param request
	 * @param context
	 * @return
	 */
	public static ResourceBundle getJspDirBundle(HttpServletRequest request, PageContext context) {
		String bundleName = getBaseName4JspDir(request);
		ServletContext sc = context.getServletContext();
		Locale locale = request.getLocale();
		return getWebcontextBundle(sc, bundleName, locale);
	}

	/**
	 * 通过资源文件获取消息包（资源文件为servlet-context方式实现），结果按语言缓存
	 * 
	 * @param sc
	 * @param bundleName
	 * @param locale
	 * @return
	 */
	public static ResourceBundle getWebcontextBundle(ServletContext sc, String bundleName, Locale locale) {
		ResourceBundle bundle = getFromCache(locale, bundleName);
		if (bundle == null) {
			// If no file is found, this constructor throws ResourceNotFoundException, so nothing
			// is cached and the exception reaches the caller.
			bundle = new WebcontextResourceBundle(locale, sc, bundleName);
			Locale serverLocale = LocaleHolder.getServerLocale();
			if (locale.equals(serverLocale)) {
				bundle.setServerBundle(bundle);
			} else {
				ResourceBundle server = getWebcontextBundle(sc, bundleName, serverLocale);
				bundle.setServerBundle(server);
			}
			putInCache(locale, bundleName, bundle);
		}
		return bundle;
	}

	public static void clearCache() {
		// Drops every locale group, so later lookups reread the files.
		cache.clear();
	}
}
