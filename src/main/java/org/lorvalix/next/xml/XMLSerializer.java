/*
 * Converts objects to and from XML by combining an XPP3-based driver that creates readers and
 * writers, an alias mapper layered over a default mapper, a registry of converters and a tree
 * marshalling strategy that drives them. All four are created once per instance and shared by
 * every toXML and fromXML call. The constructor fills the registry, so conversion relies on that
 * registration having finished.
 */
package org.lorvalix.next.xml;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

import org.lorvalix.next.xml.converters.basic.DateConverter;
import org.lorvalix.next.xml.converters.basic.SimpleValueConverter;
import org.lorvalix.next.xml.converters.collections.ArrayConverter;
import org.lorvalix.next.xml.converters.collections.CharArrayConverter;
import org.lorvalix.next.xml.converters.collections.CollectionConverter;
import org.lorvalix.next.xml.converters.collections.MapConverter;
import org.lorvalix.next.xml.converters.inner.CommandRequestConverter;
import org.lorvalix.next.xml.converters.inner.CommandResponseConverter;
import org.lorvalix.next.xml.converters.inner.DataSetConverter;
import org.lorvalix.next.xml.converters.inner.FieldConverter;
import org.lorvalix.next.xml.converters.inner.MetaDataConverter;
import org.lorvalix.next.xml.converters.inner.RecordConverter;
import org.lorvalix.next.xml.converters.inner.UploadFileConverter;
import org.lorvalix.next.xml.core.DefaultConverterLookup;
import org.lorvalix.next.xml.core.MarshallingStrategy;
import org.lorvalix.next.xml.core.TreeMarshallingStrategy;
import org.lorvalix.next.xml.io.XmlDriver;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlWriter;
import org.lorvalix.next.xml.io.xpp3.Xpp3Driver;
import org.lorvalix.next.xml.mapper.AliasMapper;
import org.lorvalix.next.xml.mapper.DefaultMapper;
import org.lorvalix.next.xml.mapper.Mapper;

/**
 * 对象与 XML 之间的转换：XPP3 读入，按节点树由各 Converter 转换。
 */
public class XMLSerializer {

	private final XmlDriver driver = new Xpp3Driver();

	/**
	 * The default mapper is given this class's own class loader.
	 */
	private final Mapper mapper = new AliasMapper(new DefaultMapper(XMLSerializer.class.getClassLoader()));

	/**
	 * Filled only in the constructor.
	 */
	private final DefaultConverterLookup converterLookup = new DefaultConverterLookup();

	private final MarshallingStrategy marshallingStrategy = new TreeMarshallingStrategy();

	public XMLSerializer() {
		// Each pair holds a value class and its primitive counterpart, or null where there is
		// none, so one SimpleValueConverter is registered per pair; for example {Integer, int}
		// yields a single converter built with both.
		Class[][] simpleTypes = { { String.class, null }, { Character.class, char.class },
				{ Boolean.class, boolean.class }, { Integer.class, int.class }, { Long.class, long.class },
				{ Short.class, short.class }, { Byte.class, byte.class }, { Float.class, float.class },
				{ Double.class, double.class }, { BigInteger.class, null }, { BigDecimal.class, null },
				{ StringBuffer.class, null }, { StringBuilder.class, null } };
		for (Class[] type : simpleTypes) {
			converterLookup.registerConverter(new SimpleValueConverter(type[0], type[1]));
		}
		converterLookup.registerConverter(new DateConverter(mapper));
		converterLookup.registerConverter(new CharArrayConverter(mapper));
		converterLookup.registerConverter(new RecordConverter());
		converterLookup.registerConverter(new DataSetConverter());
		converterLookup.registerConverter(new FieldConverter());
		converterLookup.registerConverter(new MetaDataConverter());
		converterLookup.registerConverter(new UploadFileConverter());
		converterLookup.registerConverter(new CommandRequestConverter());
		converterLookup.registerConverter(new CommandResponseConverter());
		converterLookup.registerConverter(new MapConverter(mapper));
		converterLookup.registerConverter(new CollectionConverter(mapper));
		converterLookup.registerConverter(new ArrayConverter(mapper));
	}

	public void toXML(Object obj, OutputStream out) {
		XmlWriter writer = driver.createWriter(out);
		marshallingStrategy.marshal(writer, obj, converterLookup, mapper, null);
		// Flushed so buffered output reaches the stream; the stream itself is not closed here and
		// stays with the caller.
		writer.flush();
	}

	public Object fromXML(InputStream in) {
		XmlReader reader = driver.createReader(in);
		try {
			return marshallingStrategy.unmarshal(null, reader, null, converterLookup, mapper);
		} finally {
			// Closed in finally so the reader is released even when unmarshalling throws.
			reader.close();
		}
	}
}
