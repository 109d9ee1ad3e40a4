/*
 * Supplies AbstractXppDriver with a new MXParser for each createParser call, and uses an
 * XmlFriendlyNameCoder when no NameCoder is given.
 */
package org.lorvalix.next.xml.io.xpp3;

import org.lorvalix.next.xml.io.NameCoder;
import org.lorvalix.next.xml.io.XmlFriendlyNameCoder;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * pull 解析器的驱动，使用 XPP3 的 MXParser。
 * 
 */
public class Xpp3Driver extends AbstractXppDriver {

    // 类加载时预先创建一个解析器实例
    static {
        // The discarded instance makes a missing or failing MXParser show up when this class
        // initialises.
        new MXParser();
    }

    public Xpp3Driver() {
        super(new XmlFriendlyNameCoder());
    }

    public Xpp3Driver(NameCoder xmlFriendlyNameCoder) {
        super(xmlFriendlyNameCoder);
    }

    @Override
    protected XmlPullParser createParser() {
        return new MXParser();
    }
}
