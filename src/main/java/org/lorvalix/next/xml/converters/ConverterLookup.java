package org.lorvalix.next.xml.converters;

/**
 * 按类型查找 Converter。
 */
public interface ConverterLookup {

	/**
	 * @throws ConversionException 没有能转换该类型的 Converter 时
	 */
	Converter lookupConverterForType(Class type);
}
