/*
 * Adapts a pull parser to the navigational reader by loading the whole root element into an
 * in-memory tree at construction, then walking it with two parallel stacks. path holds the
 * elements from the current node up to the root, and nextChild holds the index of the next unread
 * child at each level. moveDown and moveUp must pair up, and hasMoreChildren must be checked
 * before moveDown, since the reader never returns to a child already visited.
 */
package org.lorvalix.next.xml.io.xpp3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.lorvalix.next.xml.io.NameCoder;
import org.lorvalix.next.xml.io.StreamException;
import org.lorvalix.next.xml.io.XmlReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XmlReader over an XmlPullParser: the document is pulled into a tree of elements, which
 * moveDown and moveUp walk. The reader starts on the root element.
 */
public class XppReader implements XmlReader {

	private final NameCoder nameCoder;
	/**
	 * The head is the current element, and the root stays at the bottom.
	 */
	private final LinkedList<Element> path = new LinkedList<Element>();
	/**
	 * Kept at the same depth as path; each entry counts the children already entered at that
	 * level.
	 */
	private final LinkedList<Integer> nextChild = new LinkedList<Integer>();

	public XppReader(XmlPullParser parser, NameCoder nameCoder) {
		this.nameCoder = nameCoder;
		try {
			int event = parser.getEventType();
			// Skips prolog events such as comments or processing instructions until the root start
			// tag; a document without one fails.
			while (event != XmlPullParser.START_TAG) {
				if (event == XmlPullParser.END_DOCUMENT) {
					throw new StreamException("No root element");
				}
				event = parser.next();
			}
			// The entire document is parsed here, so later calls do no I/O and parse errors
			// surface from the constructor.
			push(read(parser));
		} catch (XmlPullParserException e) {
			throw new StreamException(e);
		} catch (IOException e) {
			throw new StreamException(e);
		}
	}

	/** Reads the element the parser stands on, up to its end tag. */
	private static Element read(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Names are stored raw, still encoded; decoding happens in getNodeName.
		Element element = new Element(parser.getName());
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			element.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		// Text from every TEXT event is concatenated, including whitespace between child elements,
		// so a node with children may have a non-empty value. Other events, such as comments, are
		// ignored.
		StringBuilder text = new StringBuilder();
		// Recursion consumes each child through its own end tag, so the END_TAG that stops this
		// loop belongs to this element.
		for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				element.children.add(read(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new StreamException("Unexpected end of document in " + element.name);
			}
		}
		// An empty element gets "", never null.
		element.value = text.toString();
		return element;
	}

	private void push(Element element) {
		path.addFirst(element);
		nextChild.addFirst(Integer.valueOf(0));
	}

	public Object getCurrent() {
		return path.getFirst();
	}

	public boolean hasMoreChildren() {
		// Compares the counter at this level with the child count, so it is false once every child
		// has been entered.
		return nextChild.getFirst().intValue() < path.getFirst().children.size();
	}

	public void moveDown() {
		// Advances this level's counter before descending, so the next moveDown here takes the
		// following sibling. Past the last child, get throws IndexOutOfBoundsException.
		int index = nextChild.removeFirst().intValue();
		nextChild.addFirst(Integer.valueOf(index + 1));
		push(path.getFirst().children.get(index));
	}

	public void moveUp() {
		// Popping the root as well leaves both stacks empty, after which any accessor throws
		// NoSuchElementException.
		path.removeFirst();
		nextChild.removeFirst();
	}

	public String getNodeName() {
		return nameCoder.decodeNode(path.getFirst().name);
	}

	public String getValue() {
		return path.getFirst().value;
	}

	public String getAttribute(String name) {
		// The name is encoded before lookup because stored attribute names are raw, e.g. asking
		// for "a_b" looks up "a__b".
		return path.getFirst().attributes.get(nameCoder.encodeAttribute(name));
	}

	public String getAttribute(int index) {
		// The index follows the document order of attributes, since LinkedHashMap keeps insertion
		// order; a new list is copied on each call.
		return new ArrayList<String>(path.getFirst().attributes.values()).get(index);
	}

	public int getAttributeCount() {
		return path.getFirst().attributes.size();
	}

	public String getAttributeName(int index) {
		return nameCoder.decodeAttribute(new ArrayList<String>(path.getFirst().attributes.keySet()).get(index));
	}

	public Iterator getAttributeNames() {
		List<String> names = new ArrayList<String>();
		for (String name : path.getFirst().attributes.keySet()) {
			names.add(nameCoder.decodeAttribute(name));
		}
		return names.iterator();
	}

	public void close() {
		// After close, no element is current.
		path.clear();
		nextChild.clear();
	}

	public XmlReader underlyingReader() {
		return this;
	}

	private static class Element {
		final String name;
		final Map<String, String> attributes = new LinkedHashMap<String, String>();
		final List<Element> children = new ArrayList<Element>();
		String value;

		Element(String name) {
			this.name = name;
		}
	}
}
