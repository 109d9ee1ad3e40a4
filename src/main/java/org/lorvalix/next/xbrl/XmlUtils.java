/*
 * Converts between XBRL-style XML and either beans annotated with BAM_TYPE and BAM_ITEM or plain
 * maps, using dom4j. The writers build an xbrl root with fixed namespaces and a bam namespace
 * whose URI ends in the schema name. Each value becomes a bam element under link:schemaRef,
 * pointing by contextRef to a context element, and a unit element follows. The readers take the
 * schema from the last path segment of the bam URI and read the children of schemaRef. Bean
 * reading looks the schema up in clazzMap, so classes must pass through registerBean first; maps
 * carry the schema under TYPE_KEY instead.
 */
package org.lorvalix.next.xbrl;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.lorvalix.next.core.BeanWrapper;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.mvc.Messages;

public class XmlUtils {
	/**
	 * Map key holding the schema name: map2xbrl removes it to build the bam namespace and xbrl2map
	 * puts it back, so a map round-trips through both.
	 */
	public static final String TYPE_KEY = "xmlns:bam";
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Maps schema name to bean class; only registerBean fills it and only xbrl2bean reads it.
	 */
	private static HashMap<String, Class> clazzMap = new HashMap<String, Class>();
	private static Log logger = LogFactory.getLog(XmlUtils.class);

	private static String generateContextId() {
		// The id is C_instant_ followed by the current date as yyyyMMdd; each writer call makes
		// one id and shares it between all items and the context.
		return new StringBuilder("C_instant_").append(sdf.format(new Date()))
				.toString();
	}

	/**
	 * 将bean转换为xbrl并写入target中
	 */
	public static void bean2xbrl(Object bean, Writer target) {
		// Null arguments throw before the try block; every later failure is only logged, so
		// callers get no exception.
		if (bean == null || target == null) {
			throw new IllegalArgumentException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.105","bean or target is null"));
		}
		
		try {
			Class clazz = bean.getClass();
			BAM_TYPE bamType = (BAM_TYPE) clazz.getAnnotation(BAM_TYPE.class);
			// A class without BAM_TYPE gives null here, and the resulting NullPointerException is
			// logged by the catch, with nothing written to target.
			String schema = bamType.schemaName();
			String contextId = generateContextId();
			// 转换输出
			OutputFormat format = new OutputFormat();
			format.setEncoding("UTF-8");
			format.setIndent(true);
			format.setNewlines(true);
			format.setLineSeparator("\r\n");
			// Nothing reaches target until output.write at the end, so a failure while the
			// document is being built leaves target untouched.
			XMLWriter output = new XMLWriter(target, format);

			Document document = DocumentHelper.createDocument();
			Element xbrl = document.addElement("xbrl");
			xbrl.addNamespace("", "http://www.xbrl.org/2003/instance");
			xbrl.addNamespace("link", "http://www.xbrl.org/2003/linkbase");
			xbrl.addNamespace("xlink", "http://www.w3.org/1999/xlink");
			xbrl.addNamespace("bam", new StringBuilder(
					"http://www.lorvalix.org/bam/").append(schema).toString());
			xbrl.addNamespace("iso4217", "http://www.xbrl.org/2003/iso4217");
			xbrl.addNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

			Namespace defaultNs = xbrl
					.getNamespaceForURI("http://www.xbrl.org/2003/instance");
			Namespace linkNS = xbrl
					.getNamespaceForURI("http://www.xbrl.org/2003/linkbase");
			Namespace xlinkNS = xbrl
					.getNamespaceForURI("http://www.w3.org/1999/xlink");
			// The bam namespace is looked up by prefix because its URI changes with the schema.
			Namespace bamNS = xbrl.getNamespaceForPrefix("bam");

			Element schemaRef = xbrl.addElement(new QName("schemaRef", linkNS));
			schemaRef.addAttribute(new QName("type", xlinkNS), "simple");
			// These two calls declare namespaces on schemaRef with the prefixes arcrole and href;
			// the href URI is the bam URI plus .xsd.
			schemaRef.addNamespace("arcrole",
					"http://www.w3.org/1999/xlink/properties/linkbase");
			schemaRef
					.addNamespace("href",new StringBuilder(
									"http://www.lorvalix.org/bam/").append(schema).append(".xsd").toString());

			// Only fields declared on the bean's own class are used, not inherited ones.
			Field[] fields = clazz.getDeclaredFields();

			BeanWrapper bw = new BeanWrapper(bean);
			for (int i = 0; i < fields.length; i++) {
				String name = fields[i].getName();
				// A field is skipped when BeanWrapper reports no readable property for it, so no
				// element is written for that field.
				if (!bw.isReadableProperty(name)) {
				    continue;
				}
				
				Object value = bw.getPropertyValue(name);
				if(value==null){
					// Null becomes empty text here, while map2xbrl writes the text null for a null
					// value.
					value = "";
				}

				String itemName = name;
				BAM_ITEM bamitem = (BAM_ITEM) fields[i]
						.getAnnotation(BAM_ITEM.class);
				if (bamitem != null) {
					itemName = bamitem.itemName();
				}

				// Items go under schemaRef because xbrl2bean and xbrl2map read values only from
				// the children of schemaRef.
				Element item = schemaRef.addElement(new QName(itemName, bamNS));
				item.addAttribute("contextRef", contextId);
				item.setText(String.valueOf(value));
			}

			// context
			Element context = xbrl.addElement(new QName("context", defaultNs));
			context.addAttribute("id", contextId);
			Element entity = context.addElement("entity");
			Element identifier = entity.addElement("identifier");
			identifier.addAttribute("scheme", "http://www.lorvalix.org/bam");
			identifier.setText(schema);

			Element period = context.addElement("period");
			Element instant = period.addElement("instant");
			instant.setText("2010-12-31");

			// unit
			Element unit = xbrl.addElement(new QName("unit", defaultNs));
			unit.addAttribute("id", "C_CNY");
			Element measure = unit.addElement("measure");
			measure.setText("iso4217:CNY");

			output.write(document);
			output.close();
		} catch (Exception e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.002","Generate xbrl error"),e);
		}
	}

	public static void map2xbrl(Map map, Writer target) {
		if (map == null || target == null) {
			throw new IllegalArgumentException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.107","map or target is null"));
		}

		try {
			// Copying keeps the remove below from changing the caller's map.
			map = new HashMap(map);
			// A missing TYPE_KEY gives null, which StringBuilder appends as the text null, so the
			// bam URI ends in /null; a non-String value throws ClassCastException, which is
			// logged.
			String schema = (String) map.remove(TYPE_KEY);
			String contextId = generateContextId();
			// 转换输出
			OutputFormat format = new OutputFormat();
			format.setEncoding("UTF-8");
			format.setIndent(true);
			format.setNewlines(true);
			format.setLineSeparator("\r\n");
			XMLWriter output = new XMLWriter(target, format);

			Document document = DocumentHelper.createDocument();
			Element xbrl = document.addElement("xbrl");
			xbrl.addNamespace("", "http://www.xbrl.org/2003/instance");
			xbrl.addNamespace("link", "http://www.xbrl.org/2003/linkbase");
			xbrl.addNamespace("xlink", "http://www.w3.org/1999/xlink");
			xbrl.addNamespace("bam", new StringBuilder(
					"http://www.lorvalix.org/bam/").append(schema).toString());
			xbrl.addNamespace("iso4217", "http://www.xbrl.org/2003/iso4217");
			xbrl.addNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

			Namespace defaultNs = xbrl
					.getNamespaceForURI("http://www.xbrl.org/2003/instance");
			Namespace linkNS = xbrl
					.getNamespaceForURI("http://www.xbrl.org/2003/linkbase");
			Namespace xlinkNS = xbrl
					.getNamespaceForURI("http://www.w3.org/1999/xlink");
			Namespace bamNS = xbrl.getNamespaceForPrefix("bam");

			Element schemaRef = xbrl.addElement(new QName("schemaRef", linkNS));
			schemaRef.addAttribute(new QName("type", xlinkNS), "simple");
			schemaRef.addNamespace("arcrole",
					"http://www.w3.org/1999/xlink/properties/linkbase");
			schemaRef
					.addNamespace("href",new StringBuilder(
									"http://www.lorvalix.org/bam/").append(schema).append(".xsd").toString());

			// Elements follow HashMap iteration order, not the caller's order; every key, String
			// or not, becomes an element name through String.valueOf.
			Iterator keys = map.keySet().iterator();
			while (keys.hasNext()) {
				Object key = keys.next();
				String name = String.valueOf(key);
				String value = String.valueOf(map.get(key));
				Element item = schemaRef.addElement(new QName(name, bamNS));
				item.addAttribute("contextRef", contextId);
				item.setText(value);
			}

			// context
			Element context = xbrl.addElement(new QName("context", defaultNs));
			context.addAttribute("id", contextId);
			Element entity = context.addElement("entity");
			Element identifier = entity.addElement("identifier");
			identifier.addAttribute("scheme", "http://www.lorvalix.org/bam");
			identifier.setText(schema);

			Element period = context.addElement("period");
			Element instant = period.addElement("instant");
			instant.setText("2010-12-31");

			// unit
			Element unit = xbrl.addElement(new QName("unit", defaultNs));
			unit.addAttribute("id", "C_CNY");
			Element measure = unit.addElement("measure");
			measure.setText("iso4217:CNY");

			output.write(document);
			output.close();

		} catch (Exception e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.108","Generate xbrl error"),e);
		}
	}

	public static String bean2xbrl(Object bean) {
		// If conversion fails, the error is only logged and the result is whatever reached sw, an
		// empty string when the failure comes before writing starts.
		StringWriter sw = new StringWriter(2000);
		bean2xbrl(bean, sw);
		return sw.toString();
	}

	public static String map2xbrl(Map map) {
		StringWriter sw = new StringWriter(2000);
		map2xbrl(map, sw);
		return sw.toString();
	}

	/**
	 * 注意，bean中的filed如果类型不是基本类型(如String或是基本类型的包装类)，将无法正确识别
	 */
	public static Object xbrl2bean(Reader input) {
		try {
			SAXReader saxReader = new SAXReader();
			// 禁止DOCTYPE，防止外部实体注入
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = saxReader.read(input);
			Element xbrl = document.getRootElement();

			Namespace bam = xbrl.getNamespaceForPrefix("bam");
			if (bam == null) {
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.109","invalid xbrl :no bam namespace"));
			}
			String uri = bam.getURI();
			int index = uri.lastIndexOf("/");
			// The schema is the text after the last slash, so a URI ending in /bam/abc gives abc;
			// a URI with no slash is used whole, since lastIndexOf returns -1.
			String schema = uri.substring(index + 1);

			Class clazz = clazzMap.get(schema);
			if (clazz == null) {
				// Classes become known only through registerBean, keyed by their BAM_TYPE
				// schemaName.
				throw new SystemException("undefined bean type");
			}
			Field[] fields = clazz.getDeclaredFields();
			BeanWrapper bw = new BeanWrapper(clazz);
			// A document without schemaRef leaves schemaRef null, and the exception that follows
			// is wrapped like any other.
			Element schemaRef = xbrl.element("schemaRef");
			List children = schemaRef.elements();

			for (int i = 0; i < children.size(); i++) {
				Element ele = (Element) children.get(i);
				String text = ele.getText();
				String name = ele.getName();

				// Each child is compared with every field: an annotated field matches only its
				// itemName, an unannotated one only its own name; when several children share a
				// name, the last one wins.
				for (int j = 0; j < fields.length; j++) {
					String fname = fields[j].getName();
					BAM_ITEM item = (BAM_ITEM) fields[j]
							.getAnnotation(BAM_ITEM.class);
					if (item != null) {
						String iname = item.itemName();
						if (name.equals(iname)) {
							// Values are set as strings, so turning them into other field types is
							// left to BeanWrapper, as the method comment warns.
							bw.setPropertyValue(fname, text);
						}
					} else {
						if (name.equals(fname)) {
							bw.setPropertyValue(fname, text);
						}
					}
				}
			} 
			
			return bw.getBean();
		} catch (Throwable e) {
			// Every Throwable, including the SystemExceptions thrown above, is wrapped in a new
			// SystemException carrying the parse error message.
			throw new SystemException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.110","Parse xbrl error"),e);
		}
	}

	public static Map xbrl2map(Reader input) {
		try {
			Map ret = new HashMap();
			SAXReader saxReader = new SAXReader();
			// 禁止DOCTYPE，防止外部实体注入
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = saxReader.read(input);
			Element xbrl = document.getRootElement();

			Namespace bam = xbrl.getNamespaceForPrefix("bam");
			if (bam == null) {
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.111","invalid xbrl :no bam namespace"));
			}
			String uri = bam.getURI();
			int index = uri.lastIndexOf("/");
			String schema = uri.substring(index + 1);

			ret.put(TYPE_KEY, schema);

			Element schemaRef = xbrl.element("schemaRef");
			List children = schemaRef.elements();
			for (int i = 0; i < children.size(); i++) {
				Element ele = (Element) children.get(i);
				String text = ele.getText();
				String name = ele.getName();
				// Keys are local names without the bam prefix; repeated names keep the last text.
				ret.put(name, text);
			}
			return ret;
		} catch (Throwable e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.112","Parse xbrl error"),e);
		}
	}
	
	public static Map xbrl2map(String text) {
		return xbrl2map(new StringReader(text));
	}

	public static void registerBean(Class clazz) {
		BAM_TYPE type = (BAM_TYPE) clazz.getAnnotation(BAM_TYPE.class);
		if (type != null) {
			// Classes without BAM_TYPE are ignored, and a second class with the same schemaName
			// replaces the first.
			clazzMap.put(type.schemaName(), clazz);
		}
	}
	
	public static void main(String[] args){
		try{
			// Reads a sample file, then times 10000 map2xbrl and 10000 xbrl2map calls and prints
			// each total in milliseconds; only IOException is caught.
			Map map = xbrl2map(new FileReader("E:\\eclipse-dev\\workspace-L5\\Next2\\abc.xml"));
			long start = System.currentTimeMillis();
			String xbrl = null;
			for(int i=0; i<10000; i++){
				xbrl = map2xbrl(map);
			}	
			System.out.println(System.currentTimeMillis()-start);
			long start2 = System.currentTimeMillis();
			for(int i=0; i<10000; i++){
				xbrl2map(xbrl);
			}	
			System.out.println(System.currentTimeMillis()-start2);
			
		}catch(IOException e){
			e.printStackTrace();
		}

	}
}
