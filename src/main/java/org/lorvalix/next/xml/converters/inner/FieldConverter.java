/*
 * Writes a Field as one child node per property, each holding plain text or marked nil="true" when
 * null, and reads those nodes back by name into a new Field. Marshalling collects the properties
 * into a HashMap and hands it to writeField, so node order follows the map's iteration rather than
 * the listed order; reading does not depend on that order. Child names with no matching branch are
 * ignored when reading.
 */
package org.lorvalix.next.xml.converters.inner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.lorvalix.next.data.Field;
import org.lorvalix.next.xml.converters.Converter;
import org.lorvalix.next.xml.core.MarshallingContext;
import org.lorvalix.next.xml.core.UnmarshallingContext;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlWriter;

/**
 * 
 * 用于序列化{@link Field}对象
 *
 */
public class FieldConverter implements Converter
{

	public void marshal(Object source, XmlWriter writer, MarshallingContext context)
	{
		Field field = (Field) source;
		// Values go into the map unchecked and writeField casts each one to String, so every
		// getter here must return a String or null, or that cast fails.
		Map fields = new HashMap();
		fields.put("name", field.getName());
		fields.put("type", field.getType());
		fields.put("label", field.getLabel());
		fields.put("defaultValue", field.getDefaultValue());
		fields.put("dateFormat", field.getDateFormat());
		fields.put("sortType",field.getSortType());
		fields.put("sortDir",field.getSortDir());
		writeField(writer, fields);
	}

	public Object unmarshal(XmlReader reader, UnmarshallingContext context)
	{
		Field field = new Field();
		while (reader.hasMoreChildren())
		{
			reader.moveDown();

			String nodeName = reader.getNodeName();
			String nil = reader.getAttribute("nil");
			// The value is read before branching, even for nil nodes, whose text is then ignored.
			String value = reader.getValue();

			if ("name".equals(nodeName)) {
				// A nil attribute of true restores null; any other attribute value, or none, keeps
				// the node text, which may be empty.
				if("true".equals(nil))
				{
					field.setName(null);
				}
				else
				{
					field.setName(value);
				}
			} else if ("type".equals(nodeName)) {
				if("true".equals(nil))
				{
					field.setType(null);
				}
				else
				{
					field.setType(value);
				}
			} else if ("defaultValue".equals(nodeName)) {
				if ("true".equals(nil)) {
					field.setDefaultValue(null);
				} else {
					field.setDefaultValue(value);
				}
			} else if ("dateFormat".equals(nodeName)) {
				if ("true".equals(nil)) {
					field.setDateFormat(null);
				} else {
					field.setDateFormat(value);
				}
			}else if ("sortType".equals(nodeName)) {
				if ("true".equals(nil)) {
					field.setSortType(null);
				} else {
					field.setSortType(value);
				}
			}else if ("sortDir".equals(nodeName)) {
				if ("true".equals(nil)) {
					field.setSortDir(null);
				} else {
					field.setSortDir(value);
				}
			}
			reader.moveUp();
		}
		return field;
	}

	public boolean canConvert(Class type)
	{
		return Field.class.equals(type);
	}

	/**
	 * 向Writer写入数据
	 * 只支持value为String类型.
	 */
	@SuppressWarnings("unchecked")
	private void writeField(XmlWriter writer,
			Map<String, String> map) {

		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry me = (Map.Entry) it.next();
			String name = (String) me.getKey();
			String value = (String) me.getValue();
			writer.startNode(name);
			// A null value writes an empty node flagged nil="true", which unmarshal turns back
			// into null instead of an empty string.
			if (value == null) {
				writer.addAttribute("nil", "true");
			} else {
				writer.setValue(value);
			}
			writer.endNode();
		}
	}
}
