/*
 * Streams XML text straight to a Writer as calls arrive. startNode leaves the start tag open so
 * attributes can still be added, and the next child, text or end closes it. A stack of encoded
 * names supplies the closing tags, and any IOException becomes a StreamException.
 */
package org.lorvalix.next.xml.io;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 把节点依次写成不带缩进的 XML 文本，文本和属性值中的特殊字符被转义。
 */
public class CompactWriter extends AbstractWriter {

	private final Writer out;
	private final LinkedList<String> elements = new LinkedList<String>();
	/**
	 * The raw, unencoded names of root-level nodes, in order; more than one appears if several
	 * documents go to the same writer.
	 */
	private final List<String> topLevelNodes = new ArrayList<String>();
	/**
	 * True while a start tag still lacks its '>'. Call addAttribute only while this is true;
	 * otherwise the attribute text lands in the element content.
	 */
	private boolean tagOpen;

	public CompactWriter(Writer out, NameCoder nameCoder) {
		super(nameCoder);
		this.out = out;
	}

	public List getTopLevelNodes() {
		return topLevelNodes;
	}

	public void startNode(String name) {
		String encoded = encodeNode(name);
		closeStartTag();
		if (elements.isEmpty()) {
			// The name is recorded before encoding.
			topLevelNodes.add(name);
		}
		write("<" + encoded);
		elements.addFirst(encoded);
		tagOpen = true;
	}

	public void addAttribute(String key, String value) {
		write(" " + encodeAttribute(key) + "=\"" + escape(value, true) + "\"");
	}

	public void setValue(String text) {
		closeStartTag();
		write(escape(text, false));
	}

	public void endNode() {
		String name = elements.removeFirst();
		// A node with no child and no text ends as a self-closing tag, e.g. <idProperty
		// nil="true"/>.
		if (tagOpen) {
			write("/>");
			tagOpen = false;
		} else {
			write("</" + name + ">");
		}
	}

	public void flush() {
		try {
			out.flush();
		} catch (IOException e) {
			throw new StreamException(e);
		}
	}

	public void close() {
		try {
			out.close();
		} catch (IOException e) {
			throw new StreamException(e);
		}
	}

	private void closeStartTag() {
		if (tagOpen) {
			write(">");
			tagOpen = false;
		}
	}

	private void write(String text) {
		try {
			out.write(text);
		} catch (IOException e) {
			throw new StreamException(e);
		}
	}

	/**
	 * null text writes nothing. Double quotes are escaped only in attributes, because attribute
	 * values are always wrapped in double quotes.
	 */
	private static String escape(String text, boolean attribute) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append(attribute ? "&quot;" : "\""); break;
			// A carriage return becomes a character reference so that XML line-end normalisation
			// does not turn it into '\n' on reading.
			case '\r': sb.append("&#xd;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
