/*
 * Keeps the server locale and resolves the client locale for each request. The server locale is
 * read once, at class load, from the "serverLocale" system preference under the root node, and
 * defaults to zh_CN. The client locale comes from the "lsLocale" cookie. When there is no request
 * or cookie, the value is malformed, or an error occurs, the server locale is returned instead.
 */
package org.lorvalix.next.i18n;

import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.commons.prefs.Preferences;
import org.lorvalix.next.web.ApplicationContext;
import org.lorvalix.next.web.ApplicationContextHolder;
import org.lorvalix.next.web.cmd.CommandContext;

/**
 * 系统语言保存器，这里保存的是系统的语言信息，不是客户端的语言信息。
 * 
 * 
 */
public abstract class LocaleHolder {
	// 服务器语言
	private static String serverLanguage;
	// 服务器国家
	private static String serverCountry;
	// 服务器国家语言
	private static Locale serverLocale = null;
	private static Log logger = LogFactory.getLog(LocaleHolder.class);

	static {// 本地化信息的初始化
		ApplicationContext appContext = ApplicationContextHolder.getApplicationContext();
		String server = null;
		if (appContext != null) {
			Preferences node = appContext.getSystemPreferences().node("/");
			server = node.get("serverLocale", null);
		}
		// 未配置时默认使用简体中文
		if(server==null){
			server = "zh_CN";
		}
		// Only a value with exactly one underscore is accepted: "en_US" gives language en and
		// country US, while "en" or "en_US_x" are only logged and leave serverLocale null.
		String[] servers = server.split("_");
		if (servers.length == 2) {
			serverLanguage = servers[0];
			serverCountry = servers[1];
			setServerLocale(serverLanguage, serverCountry);
		} else
			logger.error("Language format is incorrect! You should set language format like [ zh_CN ].......");
	}

	/**
	 * 设置本地化信息
	 * 
	 * @param language
	 * @param country
	 */
	public static void setServerLocale(String language, String country) {
		Locale locale = null;
		// An empty or null language falls back to the JVM default locale; otherwise country must
		// be non-null, because the Locale constructor rejects null.
		if (language != null && !language.equals(""))
			locale = new Locale(language, country);
		if (locale != null){
			serverLocale = locale;
		}else
			serverLocale = Locale.getDefault();
	}

	/**
	 * 获取当前语言
	 * 
	 * @return
	 */
	public static Locale getLocale() {
		// Uses the request bound to the current command; a null request yields the server locale.
		HttpServletRequest req = CommandContext.getRequest();
		return getLocale(req);
	}

    public static Locale getLocale(HttpServletRequest req){
        try {
            Locale clientLocale0 = null;
            if (req == null) {
                clientLocale0 = serverLocale;
                return clientLocale0;
            }
            Cookie[] cookies = req.getCookies();
            if (cookies == null){
                clientLocale0 = serverLocale;
                return clientLocale0;
            }
            String clientLocale = null;
            // If several lsLocale cookies are sent, the last one in the array wins.
            for(int i=0;i<cookies.length;i++){
                if("lsLocale".equals(cookies[i].getName())){
                    clientLocale = cookies[i].getValue();
                }
            }
            if (clientLocale != null) {

                String[] clientLocales = clientLocale.split("_");
                // "en_US" becomes Locale("en","US"); anything without exactly one underscore is
                // logged and falls through to the server locale.
                if (clientLocales.length == 2) {
                    String language = clientLocales[0];
                    String country = clientLocales[1];
                    clientLocale0 = new Locale(language, country);
                    return clientLocale0;
                } else
                    logger.error("Language format is incorrect! You should set language format like [ zh_CN ].......");

            }

        } catch (Throwable t) {
            // Any failure while reading cookies is logged and also ends with the server locale.
            logger.error("get Locale By Cookies Error:", t);
        }
        return serverLocale;
    }
	/**
	 * 取得服务器语言
	 * 
	 * @return
	 */
	public static Locale getServerLocale() {
		return serverLocale;
	}
}
