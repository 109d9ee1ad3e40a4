/*
 * Turns an SCA composite XML document into a Composite object by dispatching elements to
 * registered ElementParser instances keyed by qualified name. Every public parseDescriptor
 * overload funnels into the XMLStreamReader one. That method seeks the root start tag, hands it to
 * the parser registered for that name, and then rejects trailing content. Each parse gets a fresh
 * ParsingContextImpl, whose object stacks let nested element parsers pass partial results to one
 * another; the first object pushed becomes the result. The parser map is shared across parses and
 * guarded by a synchronized wrapper.
 */
package org.lorvalix.sca.assembly.xml;

import com.bea.xml.stream.MXParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.sca.Messages;
import org.lorvalix.sca.api.Composite;
import org.lorvalix.sca.assembly.xml.api.ElementParser;
import org.lorvalix.sca.assembly.xml.api.ParsingContext;
import org.lorvalix.sca.assembly.xml.api.XmlDescriptorParser;
import org.lorvalix.sca.assembly.xml.parser.BindingJsonrpcElementParser;
import org.lorvalix.sca.assembly.xml.parser.BindingRmiElementParser;
import org.lorvalix.sca.assembly.xml.parser.BindingScaElementParser;
import org.lorvalix.sca.assembly.xml.parser.BindingWsElementParser;
import org.lorvalix.sca.assembly.xml.parser.ComponentElementParser;
import org.lorvalix.sca.assembly.xml.parser.CompositeInstanceParser;
import org.lorvalix.sca.assembly.xml.parser.DescriptionElementParser;
import org.lorvalix.sca.assembly.xml.parser.ImplementationJavaSCAElementParser;
import org.lorvalix.sca.assembly.xml.parser.JavaInterfaceElementParser;
import org.lorvalix.sca.assembly.xml.parser.PropertyElementParser;
import org.lorvalix.sca.assembly.xml.parser.ReferenceElementParser;
import org.lorvalix.sca.assembly.xml.parser.ServiceElementParser;

public class XmlDescriptorParserImpl implements XmlDescriptorParser {
	/** 日志 */
	private static final Logger log = Logger.getLogger(XmlDescriptorParserImpl.class.getName());
	/** 工厂 */
	private static final XMLInputFactory factory = new MXParserFactory();
	/** parser列表 */
	private Map<QName, ElementParser> parsers = Collections.synchronizedMap(new HashMap<QName, ElementParser>());

	/**
	 * 
	 * @Title: addParser
	 * @Description:添加parser
	 * @param parser
	 */
	public void addParser(ElementParser parser) {
		// A parser whose getName equals an existing key replaces it, so the last one registered
		// for a QName wins.
		parsers.put(parser.getName(), parser);
	}

	/**
	 * 创建一个新的实例 XmlDescriptorParserImpl.
	 * 
	 */
	public XmlDescriptorParserImpl() {
		// Registers twelve built-in element parsers; the root element of a document must match a
		// registered name or parsing fails.
		addParser(new CompositeInstanceParser());
		addParser(new ComponentElementParser());
		addParser(new ImplementationJavaSCAElementParser());
		addParser(new JavaInterfaceElementParser());
		addParser(new PropertyElementParser());
		addParser(new ServiceElementParser());
		addParser(new ReferenceElementParser());

		addParser(new BindingRmiElementParser());
		addParser(new BindingScaElementParser());
		addParser(new BindingJsonrpcElementParser());
		addParser(new BindingWsElementParser());
		addParser(new DescriptionElementParser());
	}

	@Override
	public Composite parseDescriptor(URL url) throws IOException {
		InputStream in = null;
		// An IOException from opening the URL propagates unchanged; only RuntimeExceptions are
		// wrapped, with the URL appended to the message.
		try {
			in = url.openStream();
			Composite descriptor = parseDescriptor(in);
			return descriptor;
		} catch (RuntimeException re) {
			throw new SystemException(
					Messages.getClientBundle().getLocaleMsg("FRAMEWORK.SCA.059", "Failed to parse ") + url, re);
		} finally {
			// Close failures are logged at SEVERE rather than thrown, so they never replace the
			// parse result or the exception already in flight.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioe) {
					log.log(Level.SEVERE,
							Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.060",
									"Failed to close url input stream"), ioe);
				}
			}
		}
	}

	@Override
	public Composite parseDescriptor(InputStream in) {
		try {
			// The stream is not closed here; its owner must close it.
			XMLStreamReader xmlReader = factory.createXMLStreamReader(in);
			return parseDescriptor(xmlReader);
		} catch (XMLStreamException xse) {
			throw new SystemException(
					Messages.getClientBundle().getLocaleMsg("FRAMEWORK.SCA.061", "Failed to parse input stream"), xse);
		}
	}

	@Override
	public Composite parseDescriptor(Reader reader) {
		try {
			XMLStreamReader xmlReader = factory.createXMLStreamReader(reader);
			return parseDescriptor(xmlReader);
		} catch (XMLStreamException xse) {
			throw new SystemException(
					Messages.getClientBundle().getLocaleMsg("FRAMEWORK.SCA.061", "Failed to parse input stream"), xse);
		}
	}

	@Override
	public Composite parseDescriptor(String xmlString) {
		// Delegates through a StringReader, so the text is read as characters with no byte
		// decoding.
		return parseDescriptor(new StringReader(xmlString));
	}

	/**
	 * 
	 * @Title: parseDescriptor
	 * @Description:从根元素开始解析，返回解析出的Composite
	 * @param reader
	 * @return Composite
	 */
	public Composite parseDescriptor(XMLStreamReader reader) {
		try {
			// Skips prolog events such as comments and processing instructions so the reader sits
			// on the root start tag.
			toStartTag(reader);
			// A new context per call keeps stack state from leaking between parses, even though
			// the parser map is shared.
			ParsingContext ctx = new ParsingContextImpl();
			ElementParser parser = ctx.findElementParser(reader.getName());
			if (parser == null) {

				throw new SystemException(
						Messages.getClientBundle().getLocaleMsg("FRAMEWORK.SCA.063",
								"No parser registered for ") + reader.getName());
			}
			// The root parser reads the element tree and leaves its results on ctx; anything it
			// does not consume is checked next.
			parser.parse(reader, ctx);

			if (isIncomplete(reader)) {
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.SCA.064",
						"Expected end element, parsing model incomplete"));
			}
			// The result is the first object pushed onto the global stack; a root that is not a
			// Composite causes a ClassCastException.
			return (Composite) ctx.root();
		} catch (XMLStreamException xse) {
			throw new SystemException(
					Messages.getClientBundle().getLocaleMsg("FRAMEWORK.SCA.061", "Failed to parse input stream"), xse);
		}
	}

	/**
	 * 
	 * @Title: toStartTag
	 * @Description:跳到第一个开始元素
	 * @param r
	 * @throws XMLStreamException
	 */
	private void toStartTag(XMLStreamReader r) throws XMLStreamException {
		// Stops at the first start element or at the end of input, whichever comes first.
		while (!r.isStartElement() && r.hasNext()) {
			r.next();
		}
	}

	/**
	 * 
	 * @Title: isIncomplete
	 * @Description:解析结束后若还有开始元素、字符或属性事件则返回true
	 * @param reader
	 * @return boolean
	 * @throws XMLStreamException
	 */
	private boolean isIncomplete(XMLStreamReader reader) throws XMLStreamException {
		while (reader.hasNext()) {
			// The empty cases fall through, so a start element, character data or attribute event
			// each return true; end tags, comments and the end of the document are skipped.
			switch (reader.next()) {
			case XMLStreamConstants.START_ELEMENT:

			case XMLStreamConstants.CHARACTERS:

			case XMLStreamConstants.ATTRIBUTE:

				return true;
			}
		}
		return false;
	}

	/**
	 * Per-parse state: a global stack plus any number of named stacks, each with its top at the
	 * head of a LinkedList.
	 */
	class ParsingContextImpl implements ParsingContext {
		private LinkedList<Object> globalStack = new LinkedList<Object>();
		private TreeMap<String, LinkedList<Object>> stackNames = new TreeMap<String, LinkedList<Object>>();

		/**
		 * Set by push whenever the global stack was empty, so it holds the first object pushed, or
		 * the latest one pushed after the stack was emptied.
		 */
		private Object root;

		public ElementParser findElementParser(QName name) {
			if (log.isLoggable(Level.FINE)) {
				log.fine(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.066", "Searching {0}->{1}",
						new Object[] { name, parsers.keySet() }));
			}

			// Returns null for an unregistered name; callers decide how to fail.
			ElementParser parser = (ElementParser) parsers.get(name);

			if (log.isLoggable(Level.FINEST)) {
				log.finest(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.067",
						"Returning element parser {0} for {1}", new Object[] { parser, name }));
			}

			return parser;
		}

		public Object peek() {
			// An empty stack yields null rather than an exception, for both peek and pop.
			Object o = (globalStack.isEmpty()) ? null : globalStack.getFirst();
			if (log.isLoggable(Level.FINEST)) {
				log.finest(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.068", "Peeked ") + o);
			}
			return o;
		}

		public Object pop() {
			Object o = (globalStack.isEmpty()) ? null : globalStack.removeFirst();
			if (log.isLoggable(Level.FINEST)) {
				log.finest(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.069", "Popped ") + o);
			}
			return o;
		}

		public void push(Object o) {
			if (globalStack.isEmpty()) {
				this.root = o;
			}
			if (log.isLoggable(Level.FINEST)) {
				log.finest(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.070", "Pushed ") + o);
			}
			globalStack.addFirst(o);
		}

		public Object peek(String stackName) {
			LinkedList<Object> stack = stackNames.get(stackName);

			if (stack == null) {
				return null;
			}
			return stack.isEmpty() ? null : stack.getFirst();
		}

		public Object pop(String stackName) {
			LinkedList<Object> stack = stackNames.get(stackName);
			if (stack == null) {
				return null;
			}
			// Named stacks are removed from the map as soon as they empty, so any stack found here
			// holds at least one element.
			Object o = stack.removeFirst();

			if (stack.isEmpty()) {
				// Dropping the entry is what lets isEmpty(String) test only for the key.
				stackNames.remove(stackName);
			}
			return o;
		}

		public void push(String stackName, Object o) {
			LinkedList<Object> stack = stackNames.get(stackName);
			if (stack == null) {
				stack = new LinkedList<Object>();
				// Created on the first push under a name.
				stackNames.put(stackName, stack);
			}
			stack.addFirst(o);
		}

		public boolean isEmpty() {
			return globalStack.isEmpty();
		}

		public boolean isEmpty(String stackName) {
			// True for names never pushed and for names whose stack was popped empty.
			return !stackNames.containsKey(stackName);
		}

		public Object root() {
			return root;
		}
	}
}
