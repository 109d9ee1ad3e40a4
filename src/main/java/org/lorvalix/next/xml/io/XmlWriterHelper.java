/*
 * Static helpers that open XML nodes and may tag them with a "type" attribute naming the Java
 * class. A null class gives a node with nil="true" instead. startNode writes the type only when
 * canWriteType allows it, startItemNode writes it for every non-null class, and startArrayItemNode
 * never does. canWriteType drops the type for primitives, wrappers, String and Void, and for a
 * fixed set of other classes only when the node name is that class's keyword.
 */
package org.lorvalix.next.xml.io;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URL;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Field;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.xml.CommandRequest;
import org.lorvalix.next.xml.CommandResponse;

/**
 * XML节点写入帮助类
 */
public class XmlWriterHelper {

	private XmlWriterHelper() {
	}

	/**
	 * The node name doubles as the keyword for canWriteType; for example "list" with ArrayList
	 * gives a bare <list>, while "items" with ArrayList gets type="java.util.ArrayList".
	 */
	public static void startNode(XmlWriter writer, String name, Class clazz) {
		// With no class there is nothing to name, so nil="true" takes the place of a type.
		if (clazz == null) {
			writer.startNode(name);
			writer.addAttribute("nil", "true");
		} else {
			writer.startNode(name, clazz);
			if (canWriteType(clazz,name)) {
				// Arrays are written as component name plus "-array": String[] gives
				// "java.lang.String-array", int[] gives "int-array", and String[][] gives
				// "[Ljava.lang.String;-array".
				if(clazz.isArray()){
					writer.addAttribute("type", clazz.getComponentType().getName()+"-array");
				}else{
					writer.addAttribute("type", clazz.getName());
				}
			}
		}
	}
	/**
	 * Unlike startNode, the type is written even for String or int, so every non-null class is
	 * recorded.
	 */
	public static void startItemNode(XmlWriter writer, String name, Class clazz) {
		if (clazz == null) {
			writer.startNode(name);
			writer.addAttribute("nil", "true");
		} else {
			writer.startNode(name, clazz);
			if(clazz.isArray()){
				writer.addAttribute("type", clazz.getComponentType().getName()+"-array");
			}else{
				writer.addAttribute("type", clazz.getName());
			}
		}
	}
	/**
	 * No type attribute for non-null classes; the class only goes to writer.startNode, and
	 * AbstractWriter's version of that ignores it.
	 */
	public static void startArrayItemNode(XmlWriter writer, String name, Class clazz) {
		if (clazz == null) {
			writer.startNode(name);
			writer.addAttribute("nil", "true");
		} else {
			writer.startNode(name, clazz);
		}
	}
	/**
	 * 是否可以写类型,判断依据：原始类型、!字符串类型、!布尔类型、!整型、长整型、单精度、双精度
	 * @param clazz 类
	 * @param classAttribute 类属性,主要用来判断NEXT数据类，这些XMLBean的子类，也可以自定义List\Map等子类
	 * @return 返回布尔值，true表示可以写类型,false表示不可以写类型
	 */
	public static boolean canWriteType(Class clazz,String classAttribute) {
		// startNode never reaches this with null, because its null branch comes first.
		if (clazz == null) {
			return false;	
		} 
		// From here down to Void, the type is omitted whatever the node name is.
		if (clazz.isPrimitive()) {return false;}
		if (clazz.equals(String.class)) {return false;}
		// The name comparison also matches a class of the same name from another class loader,
		// where equals would fail.
		if ("java.lang.String".equals(clazz.getName())) {return false;}
		if (clazz.equals(Boolean.class)) {return false;}
		if (clazz.equals(Boolean.TYPE)) {return false;}
		if ("java.lang.Boolean".equals(clazz.getName())) {return false;}
		if (clazz.equals(Character.class)) {return false;}
		if (clazz.equals(Character.TYPE)) {return false;}
		if ("java.lang.Character".equals(clazz.getName())) {return false;}
		if (clazz.equals(Byte.class)) {return false;}
		if (clazz.equals(Byte.TYPE)) {return false;}
		if ("java.lang.Byte".equals(clazz.getName())) {return false;}
		if (clazz.equals(Short.class)) {return false;}
		if (clazz.equals(Short.TYPE)) {return false;}
		if ("java.lang.Short".equals(clazz.getName())) {return false;}
		if (clazz.equals(Integer.class)) {return false;}
		if (clazz.equals(Integer.TYPE)) {return false;}
		if ("java.lang.Integer".equals(clazz.getName())) {return false;}
		if (clazz.equals(Long.class)) {return false;}
		if (clazz.equals(Long.TYPE)) {return false;}
		if ("java.lang.Long".equals(clazz.getName())) {return false;}
		if (clazz.equals(Float.class)) {return false;}
		if (clazz.equals(Float.TYPE)) {return false;}
		if ("java.lang.Float".equals(clazz.getName())) {return false;}
		if (clazz.equals(Double.class)) {return false;}
		if (clazz.equals(Double.TYPE)) {return false;}
		if ("java.lang.Double".equals(clazz.getName())) {return false;}
		if (clazz.equals(Void.class)) {return false;}
		if (clazz.equals(Void.TYPE)) {return false;}
		if ("java.lang.Void".equals(clazz.getName())) {return false;}
		//父类
		if ("map".equals(classAttribute)&&clazz.equals(Map.class)) {return false;}
		// From here the type is omitted only when the node name equals the class's keyword; for
		// example (HashMap, "map") returns false, but (HashMap, "data") or (TreeMap, "map")
		// reaches the final true.
		if ("map".equals(classAttribute)&&"java.util.Map".equals(clazz.getName())) {return false;}
		//子类
		if ("map".equals(classAttribute)&&clazz.equals(HashMap.class)) {return false;}
		if ("map".equals(classAttribute)&&"java.util.HashMap".equals(clazz.getName())) {return false;}
		if ("list".equals(classAttribute)&&clazz.equals(List.class)) {return false;}
		if ("list".equals(classAttribute)&&"java.util.List".equals(clazz.getName())) {return false;}
		//子类
		if ("list".equals(classAttribute)&&clazz.equals(ArrayList.class)) {return false;}
		if ("list".equals(classAttribute)&&"java.util.ArrayList".equals(clazz.getName())) {return false;}
		//父类
		if ("set".equals(classAttribute)&&clazz.equals(Set.class)) {return false;}
		if ("set".equals(classAttribute)&&"java.util.Set".equals(clazz.getName())) {return false;}
		//子类
		if ("set".equals(classAttribute)&&clazz.equals(HashSet.class)) {return false;}
		if ("set".equals(classAttribute)&&"java.util.HashSet".equals(clazz.getName())) {return false;}
		//日期类型
		if ("date".equals(classAttribute)&&clazz.equals(Date.class)) {return false;}
		if ("date".equals(classAttribute)&&"java.util.Date".equals(clazz.getName())) {return false;}
		//NEXT数据类
		if ("dataset".equals(classAttribute)&&clazz.equals(DataSet.class)) {return false;}
		if ("dataset".equals(classAttribute)&&"org.lorvalix.next.data.DataSet".equals(clazz.getName())) {return false;}
		if ("record".equals(classAttribute)&&clazz.equals(Record.class)) {return false;}
		if ("record".equals(classAttribute)&&"org.lorvalix.next.data.Record".equals(clazz.getName())) {return false;}
		if ("field".equals(classAttribute)&&clazz.equals(Field.class)) {return false;}
		if ("field".equals(classAttribute)&&"org.lorvalix.next.data.Field".equals(clazz.getName())) {return false;}
		//大数类型
		if ("bigint".equals(classAttribute)&&clazz.equals(BigInteger.class)) {return false;}
		if ("bigint".equals(classAttribute)&&"java.math.BigInteger".equals(clazz.getName())) {return false;}
		if ("bigdecimal".equals(classAttribute)&&clazz.equals(BigDecimal.class)) {return false;}
		if ("bigdecimal".equals(classAttribute)&&"java.math.BigDecimal".equals(clazz.getName())) {return false;}
		//StringBuffer
		if ("stringbuffer".equals(classAttribute)&&clazz.equals(StringBuffer.class)) {return false;}
		if ("stringbuffer".equals(classAttribute)&&"java.lang.StringBuffer".equals(clazz.getName())) {return false;}
		//StringBuilder
		if ("stringbuilder".equals(classAttribute)&&clazz.equals(StringBuilder.class)) {return false;}
		if ("stringbuilder".equals(classAttribute)&&"java.lang.StringBuilder".equals(clazz.getName())) {return false;}
		//URI-URL
		if ("uri".equals(classAttribute)&&clazz.equals(URI.class)) {return false;}
		if ("uri".equals(classAttribute)&&"java.net.URI".equals(clazz.getName())) {return false;}
		if ("url".equals(classAttribute)&&clazz.equals(URL.class)) {return false;}
		if ("url".equals(classAttribute)&&"java.net.URL".equals(clazz.getName())) {return false;}
		//sql包
		if ("sqltimestamp".equals(classAttribute)&&clazz.equals(Timestamp.class)) {return false;}
		if ("sqltimestamp".equals(classAttribute)&&"java.sql.Timestamp".equals(clazz.getName())) {return false;}
		if ("sqltime".equals(classAttribute)&&clazz.equals(Time.class)) {return false;}
		if ("sqltime".equals(classAttribute)&&"java.sql.Time".equals(clazz.getName())) {return false;}
		// java.sql.Date is spelled out because java.util.Date is imported; it needs "sqldate",
		// while java.util.Date needs "date".
		if ("sqldate".equals(classAttribute)&&clazz.equals(java.sql.Date.class)) {return false;}
		if ("sqldate".equals(classAttribute)&&"java.sql.Date".equals(clazz.getName())) {return false;}
		//File
		if ("file".equals(classAttribute)&&clazz.equals(File.class)) {return false;}
		if ("file".equals(classAttribute)&&"java.io.File".equals(clazz.getName())) {return false;}
		//Calendar
		if ("calendar".equals(classAttribute)&&clazz.equals(Calendar.class)) {return false;}
		if ("calendar".equals(classAttribute)&&"java.util.Calendar".equals(clazz.getName())) {return false;}
		//货币
		if ("currency".equals(classAttribute)&&clazz.equals(Currency.class)) {return false;}
		if ("currency".equals(classAttribute)&&"java.util.Currency".equals(clazz.getName())) {return false;}
		//commandRequest
		if ("commandRequest".equals(classAttribute)&&clazz.equals(CommandRequest.class)) {return false;}
		// commandRequest and commandResponse are the only camel-case keywords, so that exact
		// casing is required.
		if ("commandRequest".equals(classAttribute)&&"org.lorvalix.next.xml.CommandRequest".equals(clazz.getName())) {return false;}
		//commandResponse
		if ("commandResponse".equals(classAttribute)&&clazz.equals(CommandResponse.class)) {return false;}
		if ("commandResponse".equals(classAttribute)&&"org.lorvalix.next.xml.CommandResponse".equals(clazz.getName())) {return false;}
		// Anything unmatched keeps its type, for example a user class, a LinkedList, or a Date
		// under any name but "date".
		return true;
	}
}
