/*
 * Wraps another mapper and answers from its own tables first. Two maps built in the constructor
 * translate between short names and classes in both directions, and realClass also decodes array
 * names recursively. defaultImplementationOf swaps three collection interfaces for concrete
 * classes, and anything unknown falls through to the wrapped mapper.
 */
package org.lorvalix.next.xml.mapper;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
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
 * Short node names for common classes ("map", "record", "commandRequest"...), array types
 * written as "component-array", and implementations for the collection interfaces; every other
 * name goes to the wrapped mapper.
 */
public class AliasMapper implements Mapper {

	private final Mapper wrapped;
	private final Map<String, Class> classes = new HashMap<String, Class>();
	private final Map<Class, String> aliases = new HashMap<Class, String>();

	public AliasMapper(Mapper wrapped) {
		this.wrapped = wrapped;
		alias("null", Mapper.Null.class);
		alias("map", HashMap.class);
		alias("list", ArrayList.class);
		alias("set", HashSet.class);
		alias("date", Date.class);
		alias("dataset", DataSet.class);
		alias("record", Record.class);
		alias("field", Field.class);
		alias("bigint", BigInteger.class);
		alias("bigdecimal", BigDecimal.class);
		alias("stringbuffer", StringBuffer.class);
		alias("stringbuilder", StringBuilder.class);
		alias("sqltimestamp", Timestamp.class);
		alias("sqltime", Time.class);
		alias("sqldate", java.sql.Date.class);
		alias("commandRequest", CommandRequest.class);
		alias("commandResponse", CommandResponse.class);
		for (Class primitive : new Class[] { int.class, long.class, short.class, byte.class, char.class,
				boolean.class, float.class, double.class }) {
			// Primitives are readable by their Java names, e.g. "int", but get no alias entry, so
			// serializedClass(int.class) still asks the wrapped mapper.
			classes.put(primitive.getName(), primitive);
		}
	}

	private void alias(String name, Class type) {
		classes.put(name, type);
		// Both directions are written together; each name and each class in the constructor
		// appears once, so no entry overwrites another.
		aliases.put(type, name);
	}

	public String serializedClass(Class type) {
		String alias = aliases.get(type);
		return alias != null ? alias : wrapped.serializedClass(type);
	}

	public Class realClass(String name) {
		if (name.endsWith("-array")) {
			// Strips one "-array" suffix per level and builds a zero-length array only to obtain
			// its class, so "int-array-array" resolves to int[][] and "record-array" to Record[].
			return Array.newInstance(realClass(name.substring(0, name.length() - "-array".length())), 0).getClass();
		}
		Class type = classes.get(name);
		// Names not in the table, including fully qualified class names, go to the wrapped mapper,
		// whose failure behaviour applies.
		return type != null ? type : wrapped.realClass(name);
	}

	/**
	 * Only these exact interfaces are replaced; a request for SortedMap or Collection goes to the
	 * wrapped mapper.
	 */
	public Class defaultImplementationOf(Class type) {
		if (type == Map.class) {
			return HashMap.class;
		}
		if (type == List.class) {
			return ArrayList.class;
		}
		if (type == Set.class) {
			return HashSet.class;
		}
		return wrapped.defaultImplementationOf(type);
	}

	public Mapper lookupMapperOfType(Class type) {
		// Lets callers find a particular mapper in the chain: this one if it is of the requested
		// type, otherwise whatever the wrapped chain answers.
		return type.isInstance(this) ? this : wrapped.lookupMapperOfType(type);
	}

	public boolean contains(String name) {
		// Array names such as "int-array" count here only if the wrapped mapper knows them, even
		// though realClass resolves them.
		return classes.containsKey(name) || wrapped.contains(name);
	}
}
