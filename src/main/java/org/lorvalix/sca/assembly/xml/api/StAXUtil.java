package org.lorvalix.sca.assembly.xml.api;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Helpers for moving a StAX reader past content the caller does not handle.
 */
public class StAXUtil {
	/**
	 * Read the parser until the end of the current element. At method exit
	 * {@code reader.getEventType() == reader.END_ELEMENT}.
	 * 
	 * @param reader
	 *            the reader
	 * @throws XMLStreamException
	 *             if the reader encounters an error
	 */
	public static void readToEndOfElement(XMLStreamReader reader)
			throws XMLStreamException {
		// Counts nesting below the current start tag; reaching -1 means the current element's own
		// end tag was read.
		int nested = 0;
		while (true) {
			int next = reader.next();
			switch (next) {
			case XMLStreamConstants.START_ELEMENT:
				nested++;
				break;
			case XMLStreamConstants.END_ELEMENT:
				nested--;
				if (nested == -1) {
					return;// leave only when it is end event
				}
				break;
			}
		}
	}

}
