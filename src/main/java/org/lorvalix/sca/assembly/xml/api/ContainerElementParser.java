package org.lorvalix.sca.assembly.xml.api;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * A parser whose element has nested elements to be dispatched in turn.
 */
public interface ContainerElementParser extends ElementParser {

     /**
     * Invoked at the routine of {@link #parse} so that the parser
     * can continue descriptor parsing after nested elements.
     */
    void parseChildren(XMLStreamReader reader, ParsingContext context) throws XMLStreamException;

}
