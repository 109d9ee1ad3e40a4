/*
 * Loads a bundle through the servlet context, most specific locale name first; Chinese locales
 * load nothing, and a missing file throws.
 */
package org.lorvalix.next.i18n;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletContext;

/**
 * 本地化信息包
 * 
 * 该资源使用webcontext方式来加载资源文件。不能加载所有以jar方式打包的资源文件。
 * 使用该资源可以加载所有以jsp方式动态编制的资源文件。
 * 
 * 
 */
public class WebcontextResourceBundle extends PropertyResourceBundle {
	/**
	 * 构造函数
	 * 
	 * @param locale
	 * @param context
	 * @param baseName
	 */
	public WebcontextResourceBundle(Locale locale, ServletContext context, String baseName) {
		setLocale(locale);
		if (locale.getLanguage().equalsIgnoreCase("zh"))
			return;
		List<String> list = caculateNameList(baseName, locale);
		InputStream input = null;
		for (int i = list.size() - 1; i >= 0; i--) {
			String res = list.get(i) + ".properties";
			// ServletContext resource paths must start with "/": pages/a with en_US is first tried
			// as /pages/a_en_US.properties.
			if (!res.startsWith("/"))
				res = new StringBuilder("/").append(res).toString();
			input = context.getResourceAsStream(res);
			if (input != null)
				break;
		}
		// Throwing here, rather than logging as the classpath variant does, stops an empty bundle
		// from being cached.
		if (input == null)
			throw new ResourceNotFoundException(baseName, locale);
		load(input);
	}
}
