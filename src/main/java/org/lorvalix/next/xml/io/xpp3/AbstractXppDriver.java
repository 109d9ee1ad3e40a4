/*
 * Supplies readers and writers for the XML driver framework. Readers wrap a parser from the
 * subclass's createParser around a character or byte source. Writers emit compact output through
 * CompactWriter. The URL and File overloads open a stream and delegate to the InputStream
 * overload, and checked parser or I/O failures are rethrown as the unchecked StreamException.
 */
package org.lorvalix.next.xml.io.xpp3;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;

import org.lorvalix.next.xml.io.AbstractDriver;
import org.lorvalix.next.xml.io.CompactWriter;
import org.lorvalix.next.xml.io.NameCoder;
import org.lorvalix.next.xml.io.StreamException;
import org.lorvalix.next.xml.io.XmlReader;
import org.lorvalix.next.xml.io.XmlWriter;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用 XmlPullParser 读入 XML 的驱动；写出为 UTF-8 的 XML 文本。
 */
public abstract class AbstractXppDriver extends AbstractDriver {

	public AbstractXppDriver(NameCoder nameCoder) {
		super(nameCoder);
	}

	/**
	 * Called once per reader, so each XppReader is given a parser of its own.
	 */
	protected abstract XmlPullParser createParser();

	public XmlReader createReader(Reader reader) {
		try {
			XmlPullParser parser = createParser();
			parser.setInput(reader);
			return new XppReader(parser, getNameCoder());
		} catch (XmlPullParserException e) {
			throw new StreamException(e);
		}
	}

	public XmlReader createReader(InputStream in) {
		try {
			XmlPullParser parser = createParser();
			// A null encoding lets the pull parser work out the document's encoding itself.
			parser.setInput(in, null);
			return new XppReader(parser, getNameCoder());
		} catch (XmlPullParserException e) {
			throw new StreamException(e);
		}
	}

	public XmlReader createReader(URL url) {
		try {
			InputStream in = url.openStream();
			try {
				return createReader(in);
			} finally {
				// XppReader reads the whole document up front, so the stream is done with here
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		} catch (IOException e) {
			throw new StreamException(e);
		}
	}

	public XmlReader createReader(File file) {
		// Try-with-resources closes the file once the reader is built, matching the finally block
		// in the URL overload. An IOException from close also becomes a StreamException.
		try (InputStream in = new FileInputStream(file)) {
			return createReader(in);
		} catch (IOException e) {
			throw new StreamException(e);
		}
	}

	public XmlWriter createWriter(Writer out) {
		return new CompactWriter(out, getNameCoder());
	}

	public XmlWriter createWriter(OutputStream out) {
		try {
			// The JVM always supports UTF-8; the catch only satisfies the checked exception of
			// this constructor.
			return createWriter(new OutputStreamWriter(out, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new StreamException(e);
		}
	}
}
