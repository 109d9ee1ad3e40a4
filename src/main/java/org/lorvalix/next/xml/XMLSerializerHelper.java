/*
 * Gives static shortcuts that convert objects to and from XML through one shared serializer,
 * either as UTF-8 strings or over caller-supplied streams. The string forms build an in-memory
 * stream, run the serializer, then close the streams before reading the bytes. The stream forms
 * only make sure the stream is buffered before handing it on.
 */
package org.lorvalix.next.xml;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * XMLSerializer帮助类，封装了实际的serialize、deserialize实现，为用户提供更简单的使用方法
 *  
 *
 */
public class XMLSerializerHelper {

    /**
     * One instance is created when the class loads and is used by every method here and handed out
     * by getXMLSerializer, so all callers share its configuration.
     */
    private static XMLSerializer xstream = new XMLSerializer();

    private XMLSerializerHelper() {}

    public static XMLSerializer getXMLSerializer() {
        return xstream;
    }

    public static String toXML(Object o) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedOutputStream out = new BufferedOutputStream(baos);
        xstream.toXML(o, out);
        try {
            // Closing the buffered stream flushes any bytes still in its buffer into baos; without
            // it, toByteArray could miss the tail of the document.
            out.close();
            baos.close();
        } catch (IOException e) {
            // ignore
        }
        try {
            // The bytes are decoded as UTF-8, and an empty string comes back only when that
            // charset is reported as unsupported.
            return new String(baos.toByteArray(), "utf-8");
        } catch (UnsupportedEncodingException ignore) {
            return "";
        }
    }

    /**
     * The caller keeps ownership of os: it is wrapped when not already buffered, and this method
     * never closes it.
     */
    public static void toXML(Object o, OutputStream os) {
        if (!(os instanceof BufferedOutputStream)) {
            os = new BufferedOutputStream(os);
        }
        xstream.toXML(o, os);
    }

    public static Object fromXML(String xml) {
        byte[] byteArray;
        try {
            // The text is encoded as UTF-8 before parsing, and null is returned only when that
            // charset is reported as unsupported.
            byteArray = xml.getBytes("utf-8");
        } catch (UnsupportedEncodingException ignore) {
            return null;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
        BufferedInputStream in = new BufferedInputStream(bais);
        Object result = xstream.fromXML(in);

        try {
            in.close();
            bais.close();
        } catch (IOException e) {
            // ignore
        }
        return result;
    }

    public static Object fromXML(InputStream in) {
        if (!(in instanceof BufferedInputStream)) {
            in = new BufferedInputStream(in);
        }
        return xstream.fromXML(in);
    }
}
