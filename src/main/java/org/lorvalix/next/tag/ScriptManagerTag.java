/*
 * Emits the page head markup that loads the L5 front-end library into a JSP: stylesheets, scripts,
 * the web path and locale settings. doStartTag picks between two modes using a session flag set by
 * openDebug and cleared by closeDebug. In debug mode, when the L5.jsb project file exists, it
 * lists each source file named in that XML. Otherwise it builds a gzip cache file once from five
 * combined scripts, and an inline script fetches and evals that cache. getWebPath supplies the URL
 * prefix that every emitted link and script src starts with.
 */
package org.lorvalix.next.tag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xpath.XPathAPI;
import org.lorvalix.next.commons.prefs.Preferences;
import org.lorvalix.next.i18n.LocaleHolder;
import org.lorvalix.next.taglib.Messages;
import org.lorvalix.next.utils.FileUtil;
import org.lorvalix.next.web.ApplicationContext;
import org.lorvalix.next.web.ApplicationContextHolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <p>Title: L5前端框架 标签类</p>
 */
public class ScriptManagerTag extends TagSupport {
	/**
	 * Logs IOExceptions from doStartTag and XML or parse errors from the debug file lists; none of
	 * them is rethrown.
	 */
	private Log logger = LogFactory.getLog(getClass());
	private static final long serialVersionUID = 1656894310438915293L;
	/**
	 * Web-relative root of the skin resources; the CSS, image and locale URLs are built under it.
	 */
	private String location = "/skins";
	private String version = "5.0.1";
	private boolean debug = false;
	/**
	 * Web-relative path of the XML project file; its directory is also the prefix for every debug
	 * source URL.
	 */
	private String jsbLocation = "/client/source/L5.jsb";
	/**
	 * Built from location's initial value when the instance is created, so its value, e.g.
	 * "/skins/js/", is fixed at that point.
	 */
	private String jsLocation = location + "/js/";
	private String projectPublicJsLocation = jsLocation + "public"; //工程公有js路径
	private static final String XTHEME = "xtheme";
	private String L5Global = location + "/css/L5-global.css";//全局样式
    public static final String KEY_DEBUG_MODE = "org.lorvalix.next.DEBUG_MODE";
	/**
	 * Static, so every instance shares it; doStartTag reassigns it only when the application
	 * context and its preferences are both non-null.
	 */
	private static boolean preventScriptInjection = false;

    /**
     * 参数设置方法
     * @param debug
     */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	/**
	 * Debug CSS files are listed only when this is true as well as debug mode being on and the jsb
	 * file existing.
	 */
	private boolean withCss = false;
	public static boolean DEBUG_MODE = false;
	/**
     * 参数设置方法
     * @param withCss
     */
	public void setWithCss(boolean withCss){
		this.withCss=withCss;
	}
	/**
	 * EVAL_PAGE lets the container go on rendering the rest of the page after the tag.
	 */
	@Override
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}
	/**
	 * Only the exact String "true" counts, so a Boolean attribute or a missing attribute reads as
	 * false.
	 */
	public static boolean isDebugMode(HttpSession session){
        return "true".equals(session.getAttribute(KEY_DEBUG_MODE));
    }
	/**
	 * Stored as the String "true" to match the equals check in isDebugMode.
	 */
	public static void openDebug(HttpSession session){
        session.setAttribute(KEY_DEBUG_MODE, "true");
    }
	/**
	 * Removing the attribute makes isDebugMode return false for this session.
	 */
	public static void closeDebug(HttpSession session){
        session.removeAttribute(KEY_DEBUG_MODE);
    }
	@Override
	public int doStartTag() throws JspException {
        HttpSession session=pageContext.getSession();
        // Read once per tag call; the CSS branch and the JS branch below both use this value
        // together with jsb.exists().
        boolean debuger=isDebugMode(session);
		// Every link and src below starts with this prefix, either an absolute scheme, host and
		// port or just the context path.
		String path = getWebPath();
		String realPath = FileUtil.getRealPath(pageContext.getServletContext(),
				jsbLocation);
		
		// Both branches treat a missing jsb file as non-debug, even when the session flag is on.
		File jsb = new File(realPath);
		String imagePath = path
				+ location
				+ "/images/default/s.gif";
        // Emitted later in the same inline script as L5.webPath, so it runs after the L5 scripts
        // above have loaded.
        String BLANK_IMAGE_URL = "L5.BLANK_IMAGE_URL='" + imagePath + "';";
        try {
        	// Each entry from getDebugCssFile becomes one link tag; if parsing fails the list is
        	// empty and no stylesheet is emitted in this branch.
        	if (debuger && jsb.exists() && withCss) {
        		List list = this.getDebugCssFile();
        		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					pageContext.getOut().println("<link rel=\"stylesheet\" type=\"text/css\" href=\""
			                + iterator.next()
			                + "\"/>");
				}
            } else {
    			//加载css文件
    			pageContext.getOut().println(
                        "<link rel=\"stylesheet\" type=\"text/css\" href=\""
                        + path + location + "/css/L5-all.css"
                        + "\"/>");
            }
        	
        	//主题样式加载
        	String xtheme = ApplicationContextHolder.getApplicationContext().getSystemPreferences().get(XTHEME, null);
			// A theme name such as "gray" adds "/skins/css/xtheme-gray.css" after the base
			// stylesheet; with no preference no theme link is written.
			if(xtheme!=null){
				pageContext.getOut().println(
	                    "<link rel=\"stylesheet\" type=\"text/css\" href=\""
	                    + path + location + "/css/xtheme-"+xtheme+".css"
	                    + "\"/>");
			}
        	//全局样式加载
        	String globalCssPath = FileUtil.getRealPath(pageContext.getServletContext(),
    				L5Global);
        	// The global stylesheet is linked only if it exists on disk, checked through the
        	// servlet context's real path.
        	File L5GlobalCssFile = new File(globalCssPath);
        	if(L5GlobalCssFile.exists()){
        		pageContext.getOut().println(
                        "<link rel=\"stylesheet\" type=\"text/css\" href=\""
                        + path + L5Global
                        + "\"/>");
        	}
			//加载js文件
            if (debuger && jsb.exists()) {  
            	// Script tags follow the order getDebugJSFile returns: Base, Model, Widget, Tree,
            	// Grid.
            	List list = this.getDebugJSFile();
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					pageContext.getOut().println("<script type=\"text/javascript\" src=\""
			                + iterator.next()
			                + "\"></script>");
				}
            } else {
                // The file name carries the version, e.g. "cache_5.0.1.html", so a new version
                // string makes a new cache file.
                String cacheFilePath = FileUtil.getRealPath(
                        pageContext.getServletContext(), jsLocation + "cache_"+version+".html");
                File cacheFile = new File(cacheFilePath);
                // The cache is built only when absent; an existing file is reused as it is and
                // never compared with the source scripts.
                if (!cacheFile.exists()) {
                    // The output stream is opened before the try, so a failure here throws
                    // IOException straight to the outer catch and no cache file is left behind.
                    FileOutputStream out = new FileOutputStream(cacheFile);
                    GZIPOutputStream gzipOut = new GZIPOutputStream(out);
                    OutputStreamWriter writer = null;
                    // Becomes true only after every script has been copied and the writer closed,
                    // which is what keeps the cache file below.
                    boolean complete = false;
                    try {
                        writer = new OutputStreamWriter(gzipOut, "UTF-8");
                        // Concatenation order is base, model, widget, grid, tree; later files rely
                        // on definitions from earlier ones when the combined text is evaluated.
                        String[] jsNames = {
                                "L5-base_"+version+".js",
                                "L5-model_"+version+".js",
                                "L5-widget_"+version+".js",
                                "L5-grid_"+version+".js",
                                "L5-tree_"+version+".js"
                        };
                        // A missing script throws FileNotFoundException out of this loop, so
                        // complete stays false and the partial cache is deleted.
                        for (String name : jsNames) {
                            String jsFilePath = FileUtil.getRealPath(
                                    pageContext.getServletContext(),
                                    jsLocation + name);
                            File jsFile = new File(jsFilePath);
                            FileInputStream in = new FileInputStream(jsFile);
                            InputStreamReader reader = null;
                            try {
                                reader = new InputStreamReader(in, "UTF-8");
                                int c = 0;
                                // Characters are copied one at a time through the UTF-8 decoder
                                // and encoder, so the cache holds UTF-8 text inside the gzip
                                // stream.
                                while ((c = reader.read()) != -1) {
                                    writer.write(c);
                                }
                            } finally {
                                if (reader != null) {
                                    reader.close();
                                }
                            }
                        }
                        // Closing here flushes the gzip trailer before complete is set; the close
                        // in the finally block has no further effect on a stream already closed.
                        writer.close();
                        complete = true;
                    } finally {
                        try {
                            if (writer != null) {
                                writer.close();
                            }
                        } finally {
                            // Deleting on failure stops a truncated cache from being served later,
                            // since a file that exists is never rebuilt.
                            if (!complete) {
                                cacheFile.delete();
                            }
                        }
                    }
                }
    			// The inline script tries XMLHttpRequest and then the listed ActiveX names,
    			// fetches the cache synchronously and evals the text on a 2xx status. It keeps the
    			// text on top.L5_jsCache when reading top.location.host does not throw, so later
    			// frames from the same origin eval it without a request.
    			pageContext.getOut().println(
                        "<script type=\"text/javascript\" >var createXhrObject=function(){"
                        + "var http;try{http = new XMLHttpRequest();}catch(e){"
                        +"var activeX=['MSXML2.XMLHTTP.3.0','MSXML2.XMLHTTP','Microsoft.XMLHTTP'];"
                        +"for (var i = 0; i < activeX.length; ++i) {try{http = new ActiveXObject(activeX[i]);break;}catch(e) {}"
                        +"}}finally{return http;}};"
                        +"var sameDomain=true;try{top.location.host}"
                        +"catch(e){sameDomain=false;}"
                        +"if(sameDomain&&top.L5_jsCache)"
                        +"{eval(top.L5_jsCache);}else{var http=createXhrObject();http.open('GET','"
                        + path + jsLocation +"cache_"+version+".html', false);"
                        +"http.setRequestHeader('Content-Type','application/x-www-form-urlencoded; charset=UTF-8');"
                        +"http.send(null);"
                        +"var httpStatus=http.status;"
                        +"if (httpStatus >= 200 && httpStatus < 300) {"
                        +"eval(http.responseText);"
                        +"if(sameDomain){top.L5_jsCache=http.responseText;}"
                        +"http=null;"
                        +"}}"
                        +"</script>");
            }
    	    // 配置webpath
			pageContext.getOut().println("<script type=\"text/javascript\" >"
					+  BLANK_IMAGE_URL
					+  "L5.webPath='" + path + "';"
					+  "</script>");
			
		    // The charset becomes part of the locale path; for example "UTF-8" with language "zh"
		    // gives "/skins/js/locale/utf-8/ext-lang-zh.js".
		    String encode = 
		    	pageContext.getResponse().getCharacterEncoding().toLowerCase();
			HttpServletRequest req =(HttpServletRequest) pageContext.getRequest();
			String language = LocaleHolder.getLocale(req).getLanguage();
			pageContext.getOut().println("<script type=\"text/javascript\" src=\""
                    + path + location +"/js/locale/"+encode+"/ext-lang-"+ language +".js"
                    + "\"></script>");

			//获取项目公共js文件路径
			String projectPubJsPath = FileUtil.getRealPath(pageContext.getServletContext(), projectPublicJsLocation);
			File projectPubJs = new File(projectPubJsPath);
			// Every ".js" file directly inside the public folder is included; File.list gives no
			// guaranteed order, so these scripts should not depend on each other's load order.
			if(projectPubJs.exists()) {
				String files[] = projectPubJs.list();
				for(String name : files) {
					if(name.endsWith(".js")) {
						pageContext.getOut().println("<script type=\"text/javascript\" src=\""
							+ path + projectPublicJsLocation + "/" + name + "\"></script>");
					}
				}
			}

			// The flag is read on each call, so a change to the preference applies to pages
			// rendered after it.
			ApplicationContext app = ApplicationContextHolder.getApplicationContext();
			if(app != null) {
				Preferences pref = app.getSystemPreferences();
				if(pref != null) {
					preventScriptInjection = pref.getBoolean("preventScriptInjection", false);
				}
			}
			//预防脚本注入
			if(preventScriptInjection) {
				pageContext.getOut().println("<script type=\"text/javascript\">L5.preventScriptInjection=true;</script>");
			}
		} catch (IOException e) {
            // An IOException ends the output where it happened, and the rest of the markup is
            // skipped for this request.
            logger.error(e);
        }
		// SKIP_BODY means any body content placed inside the tag is never evaluated.
		return SKIP_BODY;
	}

    /**
     * 参数设置方法
     * @param location
     */
	public void setLocation(String location) {
		// Changes only location; jsLocation, projectPublicJsLocation and L5Global keep the values
		// built from the default.
		this.location = location;
	}

    /**
     * 获得该项目的WEB路径
     * @return
     */
	private String getWebPath() {
        HttpServletRequest request =
                (HttpServletRequest) pageContext.getRequest();
        StringBuffer sb = new StringBuffer();
        Preferences node = ApplicationContextHolder.getApplicationContext().getSystemPreferences().node("/")
        		;
        boolean tempModel = node
                .getBoolean("useRelativePath",false);
        if(!tempModel){
            sb.append(request.getScheme());
            sb.append("://");
            sb.append(request.getServerName());
            sb.append(":");
            sb.append(request.getServerPort());
        }
        // The context path is appended in both modes, so the result never ends with a slash.
        sb.append(request.getContextPath());
        return sb.toString();
    }

	/**
	 * 获得debug js 文件
	 * @return
	 */
	private List<String> getDebugJSFile(){
		// On any parse or XPath error the paths gathered so far are returned and the error is
		// logged.
		List<String> list = new ArrayList<String>();
    	String realPath = FileUtil.getRealPath(pageContext.getServletContext(),
				jsbLocation);
    	// Keeps the text up to and including the last slash, so "/client/source/L5.jsb" gives
    	// "/client/source/", the base for each include name.
    	String prePath = jsbLocation.substring(0, jsbLocation.lastIndexOf('/')+1);
    	File jsbFile = new File(realPath);
    	// A new factory per call; the features set below stop it from loading external entities
    	// and external DTDs while it parses the jsb file.
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
    	//得到DocumentBuilder  
    	try {
			// 禁止加载外部实体
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(jsbFile);
			// Selects the include elements of the target named Base; the four queries that follow
			// repeat this for Model, Widget, Tree and Grid in that order.
			NodeList includes = XPathAPI.selectNodeList(doc,"//project/target[@name='Base']/include");
			String path = null;
			for(int i = 0; i < includes.getLength(); i++){
	          Node node = includes.item(i);
	          Element element = (Element) node;
	          // Backslashes in the name are turned into slashes, so "core\a.js" becomes "<web
	          // path>/client/source/core/a.js".
	          path = getWebPath() + prePath + element.getAttribute("name").replace('\\', '/');
	          list.add(path);
	        }
			includes = XPathAPI.selectNodeList(doc,"//project/target[@name='Model']/include");
			for(int i = 0; i < includes.getLength(); i++){
		          Node node = includes.item(i);
		          Element element = (Element) node;
		          path = getWebPath() + prePath + element.getAttribute("name").replace('\\', '/');
		          list.add(path);
		        }
			includes = XPathAPI.selectNodeList(doc,"//project/target[@name='Widget']/include");
			for(int i = 0; i < includes.getLength(); i++){
		          Node node = includes.item(i);
		          Element element = (Element) node;
		          path = getWebPath() + prePath + element.getAttribute("name").replace('\\', '/');
		          list.add(path);
		     }
			includes = XPathAPI.selectNodeList(doc,"//project/target[@name='Tree']/include");
            for(int i = 0; i < includes.getLength(); i++){
                  Node node = includes.item(i);
                  Element element = (Element) node;
                  path = getWebPath() + prePath + element.getAttribute("name").replace('\\', '/');
                  list.add(path);
            }
			includes = XPathAPI.selectNodeList(doc,"//project/target[@name='Grid']/include");
			for(int i = 0; i < includes.getLength(); i++){
		          Node node = includes.item(i);
		          Element element = (Element) node;
		          path = getWebPath() + prePath + element.getAttribute("name").replace('\\', '/');
		          list.add(path);
		     }
		} catch (SAXException e) {
			// Each catch logs a localized message with an English default, looked up by its own
			// key.
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.TAGLIB.003", "parse jsb file error:") + e);
		} catch (IOException e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.TAGLIB.004", "can't find jsb file:") + e);
		} catch (ParserConfigurationException e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.TAGLIB.005", "creat documentfactory fail:") + e);
		} catch (TransformerException e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.TAGLIB.006", "path former error:") + e);
		}  
    	// An empty list makes doStartTag emit no script tags in the debug branch.
    	return list;
	}
	
	/**
	 * 获得debug css 文件
	 * @return
	 */
	private List<String> getDebugCssFile(){
		// Works like getDebugJSFile but reads only the target named css, and on error returns
		// whatever it had collected.
		List<String> list = new ArrayList<String>();
    	String realPath = FileUtil.getRealPath(pageContext.getServletContext(),
				jsbLocation);
    	String prePath = jsbLocation.substring(0, jsbLocation.lastIndexOf('/')+1);
    	File jsbFile = new File(realPath);
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
    	//得到DocumentBuilder  
    	try {
			// 禁止加载外部实体
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(jsbFile);
			// Include names are turned into URLs the same way as for scripts, with the jsb
			// directory as their prefix.
			NodeList includes = XPathAPI.selectNodeList(doc,"//project/target[@name='css']/include");
			String path = null;
			for(int i = 0; i < includes.getLength(); i++){
	          Node node = includes.item(i);
	          Element element = (Element) node;
	          path = getWebPath() + prePath + element.getAttribute("name").replace('\\', '/');
	          list.add(path);
	        }
		} catch (SAXException e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.TAGLIB.007", "parse jsb file error:") + e);
		} catch (IOException e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.TAGLIB.008", "can't find jsb file:") + e);
		} catch (ParserConfigurationException e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.TAGLIB.009", "creat documentfactory fail:") + e);
		} catch (TransformerException e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.TAGLIB.010", "path former error:") + e);
		}  
    	return list;
	}
}
