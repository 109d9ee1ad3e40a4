/*
 * Identity name coder: every encode and decode method returns its argument unchanged, so a null
 * name also comes back as null.
 */
package org.lorvalix.next.xml.io;

/**
 * 不加解密
 */
public class NoNameCoder  implements NameCoder {

    public String decodeAttribute(String attributeName) {
        return attributeName;
    }

    public String decodeNode(String nodeName) {
        return nodeName;
    }

    public String encodeAttribute(String name) {
        return name;
    }

    public String encodeNode(String name) {
        return name;
    }
}
