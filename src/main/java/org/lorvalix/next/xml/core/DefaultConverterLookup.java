/*
 * Resolves a converter by asking the registered converters in order whether they accept the type,
 * and keeps the first match per class in a cache. Both structures are concurrent collections, so
 * lookups may run alongside registration.
 */
package org.lorvalix.next.xml.core;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.lorvalix.next.xml.converters.ConversionException;
import org.lorvalix.next.xml.converters.Converter;
import org.lorvalix.next.xml.converters.ConverterLookup;

/**
 * 按注册顺序询问各 Converter，先注册的优先；结果按类型缓存。
 */
public class DefaultConverterLookup implements ConverterLookup {

	private final List<Converter> converters = new CopyOnWriteArrayList<Converter>();

	private final Map<Class, Converter> cache = new ConcurrentHashMap<Class, Converter>();

	public void registerConverter(Converter converter) {
		converters.add(converter);
		// The cache is emptied so that later lookups rescan the list, including the new converter.
		cache.clear();
	}

	public Converter lookupConverterForType(Class type) {
		Converter converter = cache.get(type);
		if (converter == null) {
			for (Converter candidate : converters) {
				if (candidate.canConvert(type)) {
					converter = candidate;
					// Only hits are cached, so a type with no converter is rescanned on every
					// lookup and throws each time.
					cache.put(type, converter);
					break;
				}
			}
		}
		if (converter == null) {
			throw new ConversionException("No converter for " + type.getName());
		}
		return converter;
	}
}
