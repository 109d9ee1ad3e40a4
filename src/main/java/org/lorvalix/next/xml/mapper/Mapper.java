package org.lorvalix.next.xml.mapper;

/**
 * Maps an XML element name to a Java class name or some meaningful information and vice versa.
 * 
 */
public interface Mapper {

    /**
     * 得到 XML 元素名称对应于 javaclass 参数的名称
     * @param javaClass XML 元素对应的 java 类
     * return name	XML 序列化成 XML 文件后，节点的名称
     */
    String serializedClass(Class javaClass);

    /**
     * 返回 XML 元素名对应的类。假如 XML 对应的类不能找到则抛出异常
     * @param elementName XML 序列化成 XML 文件后，节点的名称
     * return 		返回 XML 元素名对应的类。假如 XML 对应的类不能找到则抛出异常
     */
    Class realClass(String elementName);

    /**
     * 返回值取决于驱动，使用此返回值并应用由 aliasType 配置的类型别名。默认执行情况是将此映射器直接返回所设定的类型值。
     */
    Class defaultImplementationOf(Class type);

    /**
     * Return the Mapper of the given type (or null if there is no explicit mapper of that type)
     */
    Mapper lookupMapperOfType(Class type);

    /**
     * @param name 判断当前 mapper 是否存在 name 
     * @return Returns true if the mapper is defined explicitly.
     */
    boolean contains(String name);

    /**
     * 占位符。
     */
    class Null {

    }
}
