/*
 * Converts flat beans or maps to a small XBRL instance document and back. Writing uses dom4j to
 * build an xbrl root with a link:schemaRef element whose children are bam-namespaced items, one
 * per property or map entry. It adds a context whose id every item references, and a unit; the bam
 * namespace URI ends in a slash plus the schema name. Reading takes the schema name from the tail
 * of that URI and walks the schemaRef children into a map, or into a bean whose class was
 * registered first. Write errors are logged; read errors are thrown as SystemException.
 */
package org.lorvalix.next.bam.xml;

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
	 * Shared formatter for the date part of the context id: eight digits in year, month, day
	 * order.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Maps a schema name to a bean class. registerBean fills it and only xbrl2bean reads it, so a
	 * bean of an unregistered schema cannot be read back.
	 */
	private static HashMap<String, Class> clazzMap = new HashMap<String, Class>();

	private static Log logger = LogFactory.getLog(XmlUtils.class);

	// 根据日期生成contextId,格式为"C_instant_yyyyMMdd"
	private static String generateContextId() {
		// Every call on the same day gives the same id, and one document uses it both for each
		// item's contextRef and for the single context element.
		return "C_instant_" + sdf.format(new Date());
	}

	/**
	 * Null arguments throw before any work. Any later failure, including a bean class without
	 * BAM_TYPE, is only logged and not rethrown.
	 */
	@SuppressWarnings("unchecked")
	public static void bean2xbrl(Object bean, Writer target) {
		if (bean == null || target == null) {
			throw new IllegalArgumentException(
					Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.001", "bean or target is null"));
		}
		try {

			Class clazz = bean.getClass();
			BAM_TYPE bamType = (BAM_TYPE) clazz
					.getAnnotation(BAM_TYPE.class);

			// The schema name feeds both the bam namespace URI and the identifier text, which lets
			// xbrl2bean find the class registered under it.
			String schema = bamType.schemaName();
			String contextId = generateContextId();

			// The output is UTF-8 and indented, with one element per line and CRLF line endings.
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
			xbrl.addNamespace("bam", "http://www.framework.example/bam/" + schema);// 动态,schema的文件名
			xbrl.addNamespace("iso4217", "http://www.xbrl.org/2003/iso4217");
			xbrl.addNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

			// 获取命名空间
			Namespace defaultNs = xbrl
					.getNamespaceForURI("http://www.xbrl.org/2003/instance");
			Namespace linkNS = xbrl
					.getNamespaceForURI("http://www.xbrl.org/2003/linkbase");
			Namespace xlinkNS = xbrl
					.getNamespaceForURI("http://www.w3.org/1999/xlink");
			// Looked up by prefix because its URI changes with the schema.
			Namespace bamNS = xbrl.getNamespaceForPrefix("bam");

			// 加入schema的绝对路径
			Element schemaRef = xbrl
					.addElement(new QName("schemaRef", linkNS));
			schemaRef.addAttribute(new QName("type", xlinkNS), "simple");
			schemaRef.addNamespace(
					"arcrole",
					"http://www.w3.org/1999/xlink/properties/linkbase");
			schemaRef.addNamespace("href", "http://www.framework.example/bam/"
					+ schema + ".xsd");// 动态,schema的真实路径

			// Only fields declared on the bean's own class are visited, so inherited fields are
			// never written. A field is also skipped unless it is a readable property.
			Field[] fields = clazz.getDeclaredFields();

			BeanWrapper bw = new BeanWrapper(bean);
			for (int i = 0; i < fields.length; i++) {
				String name = fields[i].getName();
				if (bw.isReadableProperty(name)) {
					Object value = bw.getPropertyValue(name);
					// Null becomes empty text, so the item is still written.
					if (value == null) {
						value = "";
					}
					// A BAM_ITEM name replaces the field name; for example, a field amt annotated
					// itemName="Amount" is written as bam:Amount. xbrl2bean matches it back by the
					// same rule.
					String itemName = name;
					BAM_ITEM bamitem = fields[i].getAnnotation(BAM_ITEM.class);
					if (bamitem != null) {
						itemName = bamitem.itemName();
					}
					// Items are nested inside schemaRef, the one place both readers look for them.
					Element item = schemaRef.addElement(new QName(itemName,
							bamNS));
					item.addAttribute("contextRef", contextId);
					item.setText(String.valueOf(value));
				}
			}

			// The context's id matches the items' contextRef. It carries the schema name as its
			// entity identifier and a fixed instant.
			Element context = xbrl
					.addElement(new QName("context", defaultNs));
			context.addAttribute("id", contextId);
			Element entity = context.addElement("entity");
			Element identifier = entity.addElement("identifier");
			identifier.addAttribute("scheme", "http://www.framework.example/bam");
			identifier.setText(schema);
			Element period = context.addElement("period");
			Element instant = period.addElement("instant");
			instant.setText("2010-12-31");

			// One unit with a fixed currency measure is added whatever the bean holds.
			Element unit = xbrl.addElement(new QName("unit", defaultNs));
			unit.addAttribute("id", "C_CNY");
			Element measure = unit.addElement("measure");
			measure.setText("iso4217:CNY");

			output.write(document);
			output.close();
		} catch (Exception e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.002", "Generate xbrl error"), e);
		}

	}
	
	
	/**
	 * Builds the same document as bean2xbrl, but the items come from map entries. The xmlns:bam
	 * entry, which xbrl2map produces, supplies the schema name and is not written as an item. If
	 * that entry is missing, the text null goes into the namespace URI and the identifier.
	 */
	public static void map2xbrl(Map map, Writer target) {
		if (map == null || target == null) {
			throw new IllegalArgumentException(
					Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.003", "map or target is null"));
		}
		try {

			// 复制一份，避免影响到map
			map = new HashMap(map);
			String schema = (String) map.remove("xmlns:bam");
			String contextId = generateContextId();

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
			xbrl.addNamespace("bam", "http://www.framework.example/bam/" + schema);// 动态,schema的文件名
			xbrl.addNamespace("iso4217", "http://www.xbrl.org/2003/iso4217");
			xbrl.addNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

			// 获取命名空间
			Namespace defaultNs = xbrl
					.getNamespaceForURI("http://www.xbrl.org/2003/instance");
			Namespace linkNS = xbrl
					.getNamespaceForURI("http://www.xbrl.org/2003/linkbase");
			Namespace xlinkNS = xbrl
					.getNamespaceForURI("http://www.w3.org/1999/xlink");
			Namespace bamNS = xbrl.getNamespaceForPrefix("bam");

			// 加入schema的绝对路径
			Element schemaRef = xbrl
					.addElement(new QName("schemaRef", linkNS));
			schemaRef.addAttribute(new QName("type", xlinkNS), "simple");
			schemaRef.addNamespace(
					"arcrole",
					"http://www.w3.org/1999/xlink/properties/linkbase");
			schemaRef.addNamespace("href", "http://www.framework.example/bam/"
					+ schema + ".xsd");// 动态,schema的真实路径

			// The string form of each key becomes an element name and the string form of its value
			// the text; unlike in bean2xbrl, a null value is written as the text null.
			Iterator keys = map.keySet().iterator();
			while (keys.hasNext()) {
				Object key = keys.next();
				String name = String.valueOf(key);
				String value = String.valueOf(map.get(key));
				Element item = schemaRef.addElement(new QName(name,
						bamNS));
				item.addAttribute("contextRef", contextId);
				item.setText(value);
			}

			Element context = xbrl
					.addElement(new QName("context", defaultNs));
			context.addAttribute("id", contextId);
			Element entity = context.addElement("entity");
			Element identifier = entity.addElement("identifier");
			identifier.addAttribute("scheme", "http://www.framework.example/bam");
			identifier.setText(schema);
			Element period = context.addElement("period");
			Element instant = period.addElement("instant");
			instant.setText("2010-12-31");

			Element unit = xbrl.addElement(new QName("unit", defaultNs));
			unit.addAttribute("id", "C_CNY");
			Element measure = unit.addElement("measure");
			measure.setText("iso4217:CNY");

			output.write(document);
			output.close();
		} catch (Exception e) {
			logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.002", "Generate xbrl error"), e);
		}

	}

	/**
	 * Returns the document as a string. Null arguments still throw, but after a logged failure the
	 * string holds only what was written, possibly nothing.
	 */
	public static String bean2xbrl(Object bean) {
		StringWriter sw = new StringWriter(2000);

		bean2xbrl(bean, sw);

		return sw.toString();
	}
	
	/**
	 * String form of map2xbrl, with the same null and failure behaviour as the bean variant.
	 */
	public static String map2xbrl(Map map) {
		StringWriter sw = new StringWriter(2000);

		map2xbrl(map, sw);

		return sw.toString();
	}

	/**
	 * Reads a document written by bean2xbrl back into a bean of the class registered for its
	 * schema. Every failure, including the two checks below, is rethrown as one SystemException
	 * with the generic parse message, and the specific error becomes its cause.
	 */
	@SuppressWarnings("unchecked")
	public static Object xbrl2bean(Reader input) {
		try {
			SAXReader saxReader = new SAXReader();
			// 禁止解析外部实体
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = saxReader.read(input);
			Element xbrl = document.getRootElement();
			Namespace bam = xbrl.getNamespaceForPrefix("bam");
			if (bam == null) {
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.005", "invalid xbrl :no bam namespace"));
			}
			String uri = bam.getURI();
			// The schema is whatever follows the last slash, so a URI ending in /bam/loan gives
			// loan. With no slash, lastIndexOf returns -1 and the whole URI is used.
			int index = uri.lastIndexOf("/");
			String schema = uri.substring(index + 1);// 在clazzMap里面找到对应的clazz
			// Only classes passed to registerBean beforehand are found here.
			Class clazz = clazzMap.get(schema);
			if (clazz == null) {
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.006", "undefined bean type"));
			}
			Field[] fields = clazz.getDeclaredFields();
			BeanWrapper bw = new BeanWrapper(clazz);

			// Items are looked for only under schemaRef, where both writers put them; a document
			// without one fails and is wrapped like any other error.
			Element schemaRef = xbrl.element("schemaRef");
			List children = schemaRef.elements();
			for (int i = 0; i < children.size(); i++) {
				Element ele = (Element) children.get(i);
				String text = ele.getText();
				String name = ele.getName();
				// Every element is checked against every field. A field with BAM_ITEM matches only
				// its itemName, never its own name; a field without it matches its name. Elements
				// matching no field are ignored, and the text goes to the wrapper as a string.
				for (int j = 0; j < fields.length; j++) {
					String fname = fields[j].getName();
					BAM_ITEM item = fields[j]
							.getAnnotation(BAM_ITEM.class);
					if (item != null) {
						String iname = item.itemName();
						if (name.equals(iname)) {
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
			throw new SystemException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.007", "Parse xbrl error"), e);
		}
		
	}
	
	/**
	 * Reads any XBRL that declares a bam prefix into a map, with no registered class needed. The
	 * schema name goes under xmlns:bam, the key map2xbrl expects, and each schemaRef child adds
	 * its name and text. When two children share a name, only the later text is kept.
	 */
	@SuppressWarnings("unchecked")
	public static Map xbrl2map(Reader input) {
		try {
			Map ret = new HashMap();
			
			SAXReader saxReader = new SAXReader();
			// 禁止解析外部实体
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = saxReader.read(input);
			Element xbrl = document.getRootElement();
			Namespace bam = xbrl.getNamespaceForPrefix("bam");
			if (bam == null) {
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.145", "invalid xbrl :no bam namespace"));
			}
			String uri = bam.getURI();
			int index = uri.lastIndexOf("/");
			String schema = uri.substring(index + 1);
			
			ret.put("xmlns:bam", schema);

			Element schemaRef = xbrl.element("schemaRef");
			List children = schemaRef.elements();
			for (int i = 0; i < children.size(); i++) {
				Element ele = (Element) children.get(i);
				String text = ele.getText();
				String name = ele.getName();
				ret.put(name, text);
			}
			return ret;
		} catch (Throwable e) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.144", "Parse xbrl error"), e);
		}
		
	}

	/**
	 * Parses a document held in a string.
	 */
	public static Map xbrl2map(String text) {
		return xbrl2map(new StringReader(text));
	}

	// 注册带BAM_TYPE注解的bean类型
	public static void registerBean(Class clazz) {
		// Classes without BAM_TYPE are skipped without notice; registering a second class under
		// the same schema name replaces the first.
		BAM_TYPE type = (BAM_TYPE) clazz
				.getAnnotation(BAM_TYPE.class);
		if (type != null) {
			clazzMap.put(type.schemaName(), clazz);
		}
	}
	
	/**
	 * Reads a sample document into a map, then times 10000 map2xbrl runs and 10000 parses of the
	 * last result, printing each elapsed time in milliseconds.
	 */
	public static void main(String[] args){
		try {
			Map map = xbrl2map(new FileReader("E:\\eclipse-dev\\workspace-L5\\Next2\\abc.xml"));
			
			long start = System.currentTimeMillis();
			String xbrl = null;
			for (int i=0;i<10000;i++) {
				xbrl = map2xbrl(map);
			}
			System.out.println(System.currentTimeMillis()-start);
			
			long start2 = System.currentTimeMillis();
			for (int i=0;i<10000;i++) {
				xbrl2map(xbrl);
			}
			System.out.println(System.currentTimeMillis()-start2);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
