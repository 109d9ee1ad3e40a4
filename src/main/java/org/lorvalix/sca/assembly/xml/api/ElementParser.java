package org.lorvalix.sca.assembly.xml.api;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public interface ElementParser {
    /**
     * Shared empty array for parsers that accept no other names.
     */
    QName[] NO_ALIASES = new QName[0];

    /**
     * Gets QName.
     *
     * @return the qualified name of element
     */
    QName getName();

    /**
     * Gets the aliases.
     *
     * @return the qualified names which are equivalent aliases to this element.
     */
    QName[] getAliases();

    /**
     * Parses the element for the assembly descriptor.
     * @param reader
     * @param context
     * @throws XMLStreamException 
     */
    void parse(XMLStreamReader reader, ParsingContext context) throws XMLStreamException;

}
