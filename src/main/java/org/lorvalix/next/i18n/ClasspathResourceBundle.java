/*
 * Builds a message bundle from properties files found through a class loader, trying the most
 * specific locale name first; for any Chinese-language locale it loads nothing, so every lookup
 * yields null.
 */
package org.lorvalix.next.i18n;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * 本地化信息包
 * 
 * 该资源使用classpath方式来加载资源文件，可以加载所有以jar打包的资源文件。
 * 使用该资源不能加载以jsp方式动态编制的资源文件。
 * 
 * 
 */
public class ClasspathResourceBundle extends PropertyResourceBundle {
	/**
	 * 构造函数
	 * 
	 * @param locale
	 * @param loader
	 * @param baseName
	 */
	public ClasspathResourceBundle(Locale locale, ClassLoader loader, String baseName) {
		setLocale(locale);
		if (locale.getLanguage().equalsIgnoreCase("zh"))
			return;
		List<String> list = caculateNameList(baseName, locale);
		InputStream input = null;
		for (int i = list.size() - 1; i >= 0; i--) {
			// Dots become slashes: base name a.b.resources with locale en_US is first tried as
			// a/b/resources_en_US.properties, then a/b/resources_en, then a/b/resources.
			String res = list.get(i).replace('.', '/') + ".properties";
			input = loader.getResourceAsStream(res);
			if (input != null)
				break;
		}
		if (input == null) {
			// A missing file is only logged, leaving the bundle empty, whereas the servlet-context
			// variant throws.
			log.error(new StringBuilder("Resource Not Found[").append(baseName).append("][").append(locale).append("]!").toString());
			return;
		}
		load(input);
	}
}
