/*
 * Loads enum definitions from property files per locale and serves lookups from in-memory caches.
 * The first lookup for a locale, through checkLoaded, scans enum files under
 * WEB-INF/classes/enums. When loadLib is true it also scans matching entries inside WEB-INF/lib
 * jars and zips. Each file's properties are parsed into three maps keyed by enum name: value to
 * description, value list and description list. A per-locale loaded flag stops repeat scans until
 * reload clears it. Lookups without a locale use LocaleHolder's current locale, and the
 * locale-taking ones are synchronized, so loading and reading share one lock.
 */
package org.lorvalix.next.commons.nenum;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.common.Messages;
import org.lorvalix.next.i18n.LocaleHolder;
import org.lorvalix.next.utils.FileUtil;
import org.lorvalix.next.web.ApplicationContextHolder;
import org.osoa.sca.annotations.Property;

/**
 * 按语言上下文加载并缓存枚举文件的枚举服务实现
 */
public class EnumServiceSupport implements EnumService{
	private Log logger = LogFactory.getLog(getClass());
	/**
	 * Per-locale map from enum name to a LinkedHashMap of value to description, kept in file
	 * order.
	 */
	private Map<Locale,Map> enumsLocaleHash = new HashMap<Locale,Map>();
	/**
	 * Per-locale map from enum name to its value list; index i lines up with the same index in
	 * descsLocaleHash.
	 */
	private Map<Locale,Map> valuesLocaleHash = new HashMap<Locale,Map>();
	private Map<Locale,Map> descsLocaleHash = new HashMap<Locale,Map>();
	/**
	 * Charset used to re-decode each property value, because Properties reads the file bytes as
	 * ISO-8859-1.
	 */
	private String _charset = "UTF-8";
	/**
	 * Injected SCA property, parsed with new Boolean, so only "true" in any letter case turns on
	 * jar scanning.
	 */
	@Property
	private String loadLib = "true";
	private Map<Locale,Boolean> hasLoadedLocales = new HashMap<Locale,Boolean>(); 
	/**
	 * Loads the locale unless its flag is already true; load repeats the same test under the lock.
	 */
	private void checkLoaded(Locale locale){
		if(hasLoadedLocales.get(locale)!=null&&hasLoadedLocales.get(locale))
			return;
		else
			load(locale);
	}
	public String getCharset(){
		return _charset;
	}
	public void setCharset(String charset){
		_charset = charset;
	}

	private void loadClass(Locale locale) {
		// Resolves the enums folder inside the web app's classes directory through the servlet
		// context.
		String path = FileUtil.getRealPath(ApplicationContextHolder.getApplicationContext().getServletContext(),"/WEB-INF/classes/enums");
		File file = new File(path);
		//枚举文件名需包含该标识，保证查找的都是枚举文件
		String fileNameEnds = this.caculateName(locale);
		loadClassFile(file,fileNameEnds,locale);
	}
	
	/**
	 * Walks the folder recursively; a file qualifies when its name contains the locale marker,
	 * e.g. status.enums.properties for Chinese. An IOException stops the walk of the current
	 * folder, and its remaining files are not visited.
	 */
	private void loadClassFile(File file,String fileEnds,Locale locale){
		File[] sub = file.listFiles();
		try {
			for(int i=0;i<sub.length;i++){
				if(sub[i].isFile()&&sub[i].getName().indexOf(fileEnds)>-1){
					if(this.logger.isDebugEnabled())
						this.logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.COMMON.001","加载枚举文件{0}开始...", new Object[]{sub[i].getName()}));
					load(new FileInputStream(sub[i]),this._charset,locale);	
					if(this.logger.isDebugEnabled())
						this.logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.COMMON.002","加载枚举文件{0}完成", new Object[]{sub[i].getName()}));

				}else if(sub[i].isDirectory()){
					loadClassFile(sub[i],fileEnds,locale);
				}
			}
		} catch (IOException e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.COMMON.003","load error"), e);
		}
	}
	
	/**
	 * Builds the marker that enum file names must contain. Chinese or an empty language gives
	 * ".enums.". Any other language gives ".enums_" + language + "_" + country + ".", e.g.
	 * Locale.US gives ".enums_en_US.".
	 */
	private String caculateName(Locale locale){
		String language = locale.getLanguage();
		if((language!=null&&language.equalsIgnoreCase("zh"))||language.length()==0){
			return ".enums.";
		}else{
			String area = locale.getCountry();
			StringBuffer temp = new StringBuffer(".enums_");
			temp.append(language);
			temp.append("_").append(area);
			temp.append(".");
			return temp.toString();
		}
	}
	
	private void loadLib(Locale locale) {	
		JarFile jar = null;
		try {
			String path = FileUtil.getRealPath(ApplicationContextHolder.getApplicationContext().getServletContext(),"/WEB-INF/lib");
			File file = new File(path);
			// Only .jar and .zip files are opened, both read as JarFile archives.
			File[] sub = file.listFiles(new FileFilter(){
				public boolean accept(File pathname) {
					if(!pathname.getName().endsWith(".jar")&&!pathname.getName().endsWith(".zip"))
						return false;
					else
						return true;
				}	
			});
			//枚举文件名需包含该标识，保证查找的都是枚举文件
			String fileEnds = this.caculateName(locale);
			for(int i=0;i<sub.length;i++){
				jar = new JarFile(sub[i]);
				Enumeration entrylist = jar.entries();
				while(entrylist.hasMoreElements()){
					JarEntry jarentry = (JarEntry) entrylist.nextElement();
					String name = jarentry.getName();
					// An entry must have a path starting with enums and carry the locale marker,
					// e.g. enums/order.enums_en_US.properties.
					if(name!=null&&name.startsWith("enums")&&name.indexOf(fileEnds)>-1){
						if(this.logger.isDebugEnabled())
							this.logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.COMMON.001","加载枚举文件{0}开始...", new Object[]{jarentry.getName()}));
						load(jar.getInputStream(jarentry),this._charset,locale);	
						if(this.logger.isDebugEnabled())
							this.logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.COMMON.002","加载枚举文件{0}完成", new Object[]{jarentry.getName()}));

					}
				}	
			}
		} catch (MalformedURLException e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.COMMON.003","load error"), e);
		} catch (IOException e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.COMMON.003","load error"), e);
		} 
	}
		
	/**
	 * 当前语言上下文的加载
	 */
	public synchronized void load(){
		Locale locale = LocaleHolder.getLocale();
		this.load(locale);
	}
	/**
	 * 指定语言上下文的国际化资源加载
	 * @param locale 语言上下文
	 */
	public synchronized void load(Locale locale){
		// Returns early once this locale is loaded, so repeated calls cost one map lookup; reload
		// removes the flag first.
		if(hasLoadedLocales.get(locale)!=null&&hasLoadedLocales.get(locale))
			return;
		
		Map enumsHash = enumsLocaleHash.get(locale);
		Map valuesHash = valuesLocaleHash.get(locale);
		Map descsHash = descsLocaleHash.get(locale);
		
		// Existing maps are cleared rather than replaced, so a reload empties them before
		// refilling. New maps are registered before scanning because processProps looks all three
		// up by locale and throws if any is absent.
		if(enumsHash!=null){
			enumsHash.clear();
		}else{
			enumsHash = new HashMap();
			enumsLocaleHash.put(locale, enumsHash);
		}
		if(valuesHash!=null){
			valuesHash.clear();
		}else{
			valuesHash = new HashMap();
			valuesLocaleHash.put(locale, valuesHash);
		}
		if(descsHash!=null){
			descsHash.clear();
		}else{
			descsHash = new HashMap();
			descsLocaleHash.put(locale, descsHash);
		}
		if(this.logger.isDebugEnabled())
			this.logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.COMMON.004","加载枚举文件开始..."));
		// The folder and jar scans are caught separately, so a failure in one still lets the other
		// run.
		try{
			loadClass(locale);
		}
		catch(RuntimeException ex){
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.COMMON.006","加载枚举文件出错"), ex);
		}catch(Exception e){
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.COMMON.006","加载枚举文件出错"), e);
		}	
		try{
			if(new Boolean(loadLib))
				loadLib(locale);
		}
		catch(RuntimeException ex){
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.COMMON.006","加载枚举文件出错"), ex);
		}catch(Exception e){
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.COMMON.006","加载枚举文件出错"), e);
		}
		if(this.logger.isDebugEnabled())
			this.logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.COMMON.005","加载枚举文件完成"));
		// Set even when loading logged errors, so a locale that failed is not retried until
		// reload.
		hasLoadedLocales.put(locale, true);
	}
	public synchronized void reload(){
		Locale locale = LocaleHolder.getLocale();
		this.reload(locale);
	}
	/**
	 * Removes the flag so load rescans; the cached maps themselves are cleared inside load.
	 */
	public synchronized void reload(Locale locale){
		hasLoadedLocales.remove(locale);
		this.load(locale);
	}
	/**
	 * 加载枚举文件 
	 * @param input 枚举文件
	 * @param charset 字符集
	 * @param locale 语言上下文
	 */
	private void load(InputStream input,String charset,Locale locale){
		try {
			Properties props = new Properties();
			// Reads each key/value pair as ISO-8859-1 text; processProps converts every value back
			// with the charset.
			props.load(input);
			processProps(props,charset,locale);
		} catch (IOException e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.COMMON.003","load error"), e);
		}
	}
	private void processProps(Properties props,String charset,Locale locale) throws UnsupportedEncodingException{
		Map enumsHash = enumsLocaleHash.get(locale);
		Map valuesHash = valuesLocaleHash.get(locale);
		Map descsHash = descsLocaleHash.get(locale);
		
		if(enumsHash!=null&&valuesHash!=null&&descsHash!=null){
			Enumeration keys = props.keys();
			while(keys.hasMoreElements()){
				String enumName = (String)keys.nextElement();
				String valstring = props.getProperty(enumName);
				// Recovers the raw file bytes and decodes them with charset, so UTF-8 text read as
				// Latin-1 becomes correct characters again.
				valstring = new String(valstring.getBytes("ISO8859-1"),charset);
				// The first definition wins: a name already loaded for this locale keeps its
				// earlier entries and only a warning is logged.
				if(!enumsHash.containsKey(enumName)){
					Map nenum = new LinkedHashMap(5);
					List values = new ArrayList(5);
					List descs = new ArrayList(5);
					// Values are comma-separated value:desc pairs, e.g. "1:Open,2:Closed" gives
					// values [1,2] and descs [Open,Closed]. Tokens with no colon or a leading
					// colon are dropped. Only the first colon splits, so a description may itself
					// contain colons.
					StringTokenizer st = new StringTokenizer(valstring,",");
					while(st.hasMoreTokens()){
						String string = st.nextToken();
						int pos = string.indexOf(":");
						if(pos>0){
							String val = string.substring(0,pos);
							String desc = string.substring(pos+1);
							nenum.put(val, desc);
							values.add(val);
							descs.add(desc);
						}
					}
					enumsHash.put(enumName, nenum);
					valuesHash.put(enumName, values);
					descsHash.put(enumName, descs);
				}else{
					logger.warn(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.COMMON.007","重复的枚举类型{0}", new Object[]{enumName}));
				}
			}
		}else
			throw new RuntimeException("load error");
	}
	
	/**
	 * Uses the caller's current locale from LocaleHolder.
	 */
	public String getDescByValue(String enumName, String value) {
		Locale locale = LocaleHolder.getLocale();
		return this.getDescByValue(enumName, value,locale);
	}
	
	/**
	 * Both an unknown enum and an unknown value raise EnumNotFoundException, whose message names
	 * only the enum.
	 */
	public synchronized String getDescByValue(String enumName, String value,Locale locale) {
		this.checkLoaded(locale);
		Map enumsHash = this.enumsLocaleHash.get(locale);
		if(enumsHash==null)
			throw new RuntimeException("load error");
		if(enumsHash.containsKey(enumName)){
			Map nenum = (Map) enumsHash.get(enumName);
			if(nenum.containsKey(value))
				return nenum.get(value).toString();
			else
				throw new EnumNotFoundException(enumName);
		}else
			throw new EnumNotFoundException(enumName);
	}

	public String[] getValues(String enumName) {
		Locale locale = LocaleHolder.getLocale();
		return this.getValues(enumName, locale);
	}
	public synchronized String[] getValues(String enumName,Locale locale) {
		this.checkLoaded(locale);
		Map valuesHash = this.valuesLocaleHash.get(locale);
		if(valuesHash!=null&&valuesHash.containsKey(enumName)){
			List list = (List)valuesHash.get(enumName);
			// Returns a new array each call, so callers do not hold the cached list.
			return (String[]) list.toArray(new String[list.size()]);
		}else
			throw new EnumNotFoundException(enumName);
	}

	public String[] getDescs(String enumName) {
		Locale locale = LocaleHolder.getLocale();
		return this.getDescs(enumName, locale);
	}
	public synchronized String[] getDescs(String enumName,Locale locale) {
		this.checkLoaded(locale);
		Map descsHash = this.descsLocaleHash.get(locale);
		if(descsHash==null)
			throw new RuntimeException("load error");
		if(descsHash.containsKey(enumName)){
			List list = (List)descsHash.get(enumName);
			return (String[]) list.toArray(new String[list.size()]);
		}else
			throw new EnumNotFoundException(enumName);
	}

	public Map getValueDescs(String enumName) {
		Locale locale = LocaleHolder.getLocale();
		return this.getValueDescs(enumName, locale);
	}
	public synchronized Map getValueDescs(String enumName,Locale locale) {
		this.checkLoaded(locale);
		Map enumsHash = this.enumsLocaleHash.get(locale);
		if(enumsHash==null)
			throw new RuntimeException("load error");
		// Returns the cached map itself, ordered as in the file.
		if(enumsHash.containsKey(enumName))
			return (Map)enumsHash.get(enumName);
		else
			throw new EnumNotFoundException(enumName);
	}
	/**
	 * 是否包含指定枚举
	 * @param enumName 枚举名
	 * @return true/false
	 */
	@Override
	public boolean contains(String enumName) {
		Locale locale = LocaleHolder.getLocale();
		return this.contains(enumName, locale);
	}
	/**
	 * 指定语言上下文中是否包含指定枚举
	 * @param enumName 枚举名
	 * @return true/false
	 */
	public synchronized boolean contains(String enumName,Locale locale) {
		this.checkLoaded(locale);
		Map enumsHash = this.enumsLocaleHash.get(locale);
		if(enumsHash==null)
			throw new RuntimeException("load error");
		// Unlike the getters, an unknown name gives false rather than an exception.
		return enumsHash.containsKey(enumName);
	}
}
