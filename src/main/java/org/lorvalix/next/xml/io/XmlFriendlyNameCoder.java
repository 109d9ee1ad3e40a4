/*
 * Escapes names reversibly for XML. Underscores are doubled first, then '$' becomes "_-", and
 * decoding reads each '_' as the start of a two-character escape.
 */
package org.lorvalix.next.xml.io;

/**
 * 让名称可以作为 XML 节点名：'$'（内部类）写作 "_-"，'_' 写作 "__"。
 */
public class XmlFriendlyNameCoder implements NameCoder {

	public String encodeNode(String name) {
		// Order matters: doubling after replacing '$' would turn "_-" into "__-". For example,
		// "A$B_c" encodes to "A_-B__c" and decodes back.
		return name.replace("_", "__").replace("$", "_-");
	}

	public String encodeAttribute(String name) {
		return encodeNode(name);
	}

	public String decodeNode(String name) {
		StringBuilder result = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// A lone trailing '_' is kept as is.
			if (c == '_' && i + 1 < name.length()) {
				char next = name.charAt(++i);
				result.append(next == '-' ? '$' : next);
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}

	public String decodeAttribute(String name) {
		return decodeNode(name);
	}
}
