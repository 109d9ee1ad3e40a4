/*
 * Converts java.util.Date and its subclasses to and from a node holding a format child and a value
 * child. Marshalling always writes defaultFormat and the date text formatted with it.
 * Unmarshalling reads the target class from the node, collects format and value from the children,
 * parses with the given format, then falls back through a fixed list of patterns. It returns a
 * Timestamp, java.sql.Date, Time or plain Date that matches the read class.
 */
package org.lorvalix.next.xml.converters.basic;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.lorvalix.next.i18n.ResourceBundle;
import org.lorvalix.next.xml.XMLSerializer;
import org.lorvalix.next.xml.converters.ConversionException;
import org.lorvalix.next.xml.converters.Converter;
import org.lorvalix.next.xml.core.MarshallingContext;
import org.lorvalix.next.xml.core.UnmarshallingContext;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlReaderHelper;
import org.lorvalix.next.xml.io.XmlWriter;
import org.lorvalix.next.xml.mapper.Mapper;

/**
 * 
 * 对于Date类型的转换器
 * 生成的xml格式类似如下
 * <pre>
 *         &lt;cdt-date cdt="com.example.pojo.Sample" field="TIMESTAMP0"&gt;
 *             &lt;format&gt;yyyy-MM-dd HH:mm:ss.S&lt;/format&gt;
 *             &lt;value&gt;2012-12-24 13:07:15.0&lt;/value&gt;
 *         &lt;/cdt-date&gt;
 * </pre>
 * <p>cdt：cdt类名
 * <p>field:字段名
 * @see Converter
 * 
 *
 */
public class DateConverter implements Converter {
    /**
     * Used only in unmarshal to resolve the class named on the node.
     */
    private Mapper mapper;

    public DateConverter(Mapper mapper) {
        this.mapper = mapper;
    }

    /**
     * Marshalling always writes this pattern, so output carries milliseconds, e.g. 2012-12-24
     * 13:07:15.0.
     */
    public static final String defaultFormat = "yyyy-MM-dd HH:mm:ss.S";

    public boolean canConvert(Class type) {
        return Date.class.isAssignableFrom(type);
    }

    /**
     * Tried in this order when the node's format fails. "2012-12-24 13:07:15" fails the default
     * pattern, which needs ".S" after the seconds, and matches the first entry. "13:07:15" only
     * matches the last, giving that time on 1970-01-01 in the default time zone.
     */
    private final String[] formats = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "HH:mm:ss" };

    public void marshal(Object source, XmlWriter writer, MarshallingContext context) {
        Date date = (Date) source;

        String format = defaultFormat;
        SimpleDateFormat df = getDateFormat(format);
        String dateStr = df.format(date);

        writer.startNode("format");
        writer.setValue(format);
        writer.endNode();

        writer.startNode("value");
        writer.setValue(dateStr);
        writer.endNode();
    }

    public Object unmarshal(XmlReader reader, UnmarshallingContext context) {

        String format = defaultFormat;
        String value = null;
        // The class has to be read from the current node before moving into the children, because
        // it decides which Date subclass is built.
        Class type = XmlReaderHelper.readClassType(reader, mapper);

        while (reader.hasMoreChildren()) {
            reader.moveDown();

            String nodeName = reader.getNodeName();

            String isNil = reader.getAttribute("nil");

            if ("format".equals(nodeName)) {
                //为nil或没有值时，保留默认format
                if (!"true".equals(isNil)) {
                    String formatValue = reader.getValue();

                    if (!"".equals(formatValue.trim())) {
                        format = formatValue;
                    }
                }
            } else if ("value".equals(nodeName)) {
                if (!"true".equals(isNil)) {
                    value = reader.getValue();
                }

            }
            reader.moveUp();
        }
        Date date;
        SimpleDateFormat df = getDateFormat(format);
        try {
            date = df.parse(value);
            long time = date.getTime();

            // Timestamp, java.sql.Date and Time all extend Date, so they are tested before Date,
            // and any other type gets the parsed Date.
            if (Timestamp.class.isAssignableFrom(type)) {
                return new Timestamp(time);
            } else if (java.sql.Date.class.isAssignableFrom(type)) {
                return new java.sql.Date(time);
            } else if (Time.class.isAssignableFrom(type)) {
                return new Time(time);
            } else if (Date.class.isAssignableFrom(type)) {
                return date;
            }
            return date;

        } catch (ParseException e1) {
            //如果前面解析不成功，则尝试其它各种格式
            for (String f : this.formats) {
                df = getDateFormat(f);
                try {
                    date = df.parse(value);
                    long time = date.getTime();

                    if (Timestamp.class.isAssignableFrom(type)) {
                        return new Timestamp(time);
                    } else if (java.sql.Date.class.isAssignableFrom(type)) {
                        return new java.sql.Date(time);
                    } else if (Time.class.isAssignableFrom(type)) {
                        return new Time(time);
                    } else if (Date.class.isAssignableFrom(type)) {
                        return date;
                    }
                    return date;
                } catch (ParseException e) {
                    //ignore
                }

            }
            // The message uses the package bundle with the unparsable value as its argument.
            ResourceBundle bundle = ResourceBundle.getPackageBundle(XMLSerializer.class);
            throw new ConversionException(bundle, "XMLSerializer.DateConvertError", new Object[] { value });
        }
    }

    /**
     * Each call makes a new SimpleDateFormat, so no formatter is shared between calls or threads.
     */
    private SimpleDateFormat getDateFormat(String format) {
        return new SimpleDateFormat(format);
    }

}
