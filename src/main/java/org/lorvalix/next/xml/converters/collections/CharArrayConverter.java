/*
 * Stores char[] and Character[] arrays as the text of a single node rather than one child node per
 * element, and rebuilds the array type named on the node when reading.
 */
package org.lorvalix.next.xml.converters.collections;

import org.lorvalix.next.xml.converters.Converter;
import org.lorvalix.next.xml.core.MarshallingContext;
import org.lorvalix.next.xml.core.UnmarshallingContext;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlReaderHelper;
import org.lorvalix.next.xml.io.XmlWriter;
import org.lorvalix.next.xml.mapper.Mapper;

/**
 * 
 * 针对Character[]、char[]的转换器
 *  
 *
 */
public class CharArrayConverter implements Converter {
    private Mapper mapper;

    public CharArrayConverter(Mapper mapper) {
        this.mapper = mapper;
    }

    public boolean canConvert(Class type) {
        // Both the primitive and the boxed component type are accepted, so one converter covers
        // the two array kinds.
        return type.isArray() && (type.getComponentType().equals(char.class) || type.getComponentType().equals(Character.class));
    }

    public void marshal(Object obj, XmlWriter writer, MarshallingContext context) {
        // A char[] becomes a String directly, and a Character[] is appended element by element,
        // e.g. {'a','b'} gives "ab".
        if (obj instanceof char[]) {
            char[] chars = (char[]) obj;
            writer.setValue(new String(chars));
        } else {
            Character[] chars = (Character[]) obj;
            StringBuffer sb = new StringBuffer();
            for (Character ch : chars) {
                sb.append(ch);
            }
            writer.setValue(sb.toString());
        }
    }

    public Object unmarshal(XmlReader reader, UnmarshallingContext context) {
        // The array kind comes from the node: only char[] is returned as a primitive array, and
        // any other class gets a Character[] built by boxing each character of the text.
        Class reqType = XmlReaderHelper.readClassType(reader, mapper);
        if (char[].class.equals(reqType)) {
            String value = reader.getValue();
            return value.toCharArray();
        } else {
            String value = reader.getValue();
            char[] chars = value.toCharArray();
            Character[] datas = new Character[chars.length];
            for (int i = 0; i < chars.length; i++) {
                datas[i] = chars[i];
            }
            return datas;
        }
    }

}
