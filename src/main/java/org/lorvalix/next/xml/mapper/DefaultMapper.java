/*
 * Maps Java classes to XML element names and back, using the fully qualified class name both ways.
 * Names are resolved through one of two class loaders, chosen by the form of the name. The other
 * mapping hooks return the type unchanged, null or false.
 */
package org.lorvalix.next.xml.mapper;

import org.lorvalix.next.i18n.ResourceBundle;
import org.lorvalix.next.xml.XMLSerializer;

/**
 * 实现了实现Mapper接口，为默认解析器。
 * 
 */
public class DefaultMapper implements Mapper {
    private static String XSTREAM_PACKAGE_ROOT;
    private final ClassLoader classLoader;

    static {
        String cls = DefaultMapper.class.getName();
        int idx = cls.indexOf(".xml.");
        // The root is the class name up to and including ".xml.", so
        // "org.lorvalix.next.xml.mapper.DefaultMapper" yields "org.lorvalix.next.xml.".
        XSTREAM_PACKAGE_ROOT = idx > 0 ? cls.substring(0, idx + 5) : null;
    }

    public DefaultMapper(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.lorvalix.next.xml.mapper.Mapper#serializedClass(java.lang.Class)
     */
    public String serializedClass(Class type) {
        return type.getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.lorvalix.next.xml.mapper.Mapper#realClass(java.lang.String)
     */
    public Class realClass(String elementName) {
        try {
            // Names under the library's own package load through this class's loader, not the one
            // passed to the constructor.
            if (elementName.startsWith(XSTREAM_PACKAGE_ROOT)) {
                return DefaultMapper.class.getClassLoader().loadClass(elementName);
            }
            if (elementName.charAt(0) != '[') {
                return classLoader.loadClass(elementName);
            }
            else if (elementName.endsWith(";")) { // array of objects
                // ClassLoader.loadClass does not accept array descriptors such as
                // "[Ljava.lang.String;", so object arrays go through Class.forName with the
                // supplied loader, without initializing the class.
                return Class.forName(elementName, false, classLoader);
            }
            else { // array of primitives
                // Primitive arrays such as "[I" need no custom loader.
                return Class.forName(elementName);
            }
        } catch (ClassNotFoundException e) {
            // A ClassNotFoundException becomes a CannotResolveClassException whose message comes
            // from XMLSerializer's package bundle and names the unresolved element.
            ResourceBundle rb = ResourceBundle.getPackageBundle(XMLSerializer.class);
            throw new CannotResolveClassException(rb, "XMLSerializer.CannotResolveClass",
                "Cannot resolve class {0}", new Object[] {elementName});
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.lorvalix.next.xml.mapper.Mapper#defaultImplementationOf(java.lang.Class)
     */
    public Class defaultImplementationOf(Class type) {
        return type;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.lorvalix.next.xml.mapper.Mapper#lookupMapperOfType(java.lang.Class)
     */
    public Mapper lookupMapperOfType(Class type) {
        // the default mapper does not delegate further ...
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.lorvalix.next.xml.mapper.Mapper#contains(java.lang.String)
     */
    public boolean contains(String value) {
        return false;
    }

}
