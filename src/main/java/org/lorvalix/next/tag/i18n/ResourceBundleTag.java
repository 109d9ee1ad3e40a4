/*
 * Writes a script block that lets page scripts read a locale's messages through a global
 * getLocaleMsg function. The locale comes from the language attribute when it is set, and
 * otherwise from LocaleHolder for the request; the bundle is then loaded from localeDir for that
 * locale. For a Chinese locale, getLocaleMsg returns the message passed in. For any other locale,
 * every bundle key and value is written into msgCache and looked up by key. The tag body is then
 * evaluated as usual.
 */
package org.lorvalix.next.tag.i18n;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.i18n.LocaleHolder;
import org.lorvalix.next.i18n.ResourceBundle;

public class ResourceBundleTag extends TagSupport {
	
	// 加载的语言地址
	private String localeDir;
	
	// 需要加载的语言
	private String language;
	
	private static Log logger = LogFactory.getLog(LocaleHolder.class);

	/**
	 * @return the localeDir
	 */
	public String getLocaleDir() {
		return localeDir;
	}
	/**
	 * @param localeDir the localeDir to set
	 */
	public void setLocaleDir(String localeDir) {
		this.localeDir = localeDir;
	}
	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}
	/**
	 * @param language the language to set
	 */
	public void setLanguage(String language) {
		this.language = language;
	}
	
	private Locale createLocale(){
		HttpServletRequest req = (HttpServletRequest)this.pageContext.getRequest();
		
		if(language != null && !"".equals(language)){
			String[] locales = getLanguage().split("_");
			// The value is split on underscores: 'zh_CN' gives language and country, 'en' gives
			// language only, and a third part becomes the variant. Parts after the third are
			// ignored.
			if(locales.length >= 3){
				return new Locale(locales[0], locales[1], locales[2]);
			}else if(locales.length == 2){
				return new Locale(locales[0], locales[1]);
			}else if(locales.length == 1){
				return new Locale(locales[0]);
			}else{
				// Reached only when split yields no parts, as for a value made only of
				// underscores; the request locale is then used.
				logger.error("Language format in next-resourcebundle.tld is incorrect! You should set language format like [ zh_CN ].......");
			}
			
		}
			
		return LocaleHolder.getLocale(req);
	}
	
	public int doStartTag() throws JspException {
		StringBuffer html = new StringBuffer("");
		ResourceBundle res = ResourceBundle.getPackageBundle(this.getLocaleDir(),createLocale());
		
		html.append("<script type=\"text/javascript\">").append("\n");
		
		html.append("var msgCache = new Object();").append("\n");
		html.append("var isZh = false;").append("\n");
		// is zh language
		if(res.getLocale().getLanguage().equalsIgnoreCase("zh")){
			html.append("isZh = true;").append("\n");
		}
		// 不是 zh language，则缓存 key-value
		html.append("if(isZh !== true){").append("\n");
		Iterator iter = res.getKeys(); 
		String tempKey = null;
		String tempValue = null;
		while (iter.hasNext()) {       
		    tempKey = (String)iter.next(); 
		    // Values are embedded in single-quoted JS strings; "&rsquo;" is turned into an escaped
		    // quote \' so it does not end the string. Other quotes are not escaped.
		    tempValue = res.getLocaleMsg(tempKey,"").replaceAll("&rsquo;", "\\\\'");
		   html.append("msgCache['").append(tempKey).append("'] = '").append(tempValue).append("';").append("\n");
		} 
		
		html.append("}").append("\n");
		
		html.append("function getLocaleMsg(key, msg, args) {").append("\n");
		html.append("var ret =\"\";").append("\n");
		html.append("if(isZh === true){").append("\n");
		html.append("ret = msg;}").append("\n");
		html.append("else{").append("\n");
		html.append("ret = msgCache[key];}").append("\n");
		html.append("if(ret){").append("\n");
		html.append("if(args === undefined | args === null)").append("\n");
		html.append("return ret;").append("\n");
		// The emitted function replaces each {n} placeholder with args[n], so ret 'Total {0}' with
		// args [5] returns 'Total 5'. With no args, the text is returned unchanged.
		html.append("return ret.replace(/\\{(\\d+)\\}/g, function(m, i){").append("\n");
		html.append("return args[i];");
		html.append("});").append("}").append("\n");
		html.append("}").append("\n");
		
		html.append("</script>");

		try {
			pageContext.getOut().println(html.toString());
		} catch (IOException e) {
			throw new JspException(e);
		} 
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}
}
