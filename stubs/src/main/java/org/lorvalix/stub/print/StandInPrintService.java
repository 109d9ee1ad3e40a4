/*
 * Stand-in for a printer: a printer is a device, which this machine does not have. It accepts
 * the image formats and the formatted pages that the project prints, and keeps every document it
 * is sent, so that what was printed can be seen.
 */
package org.lorvalix.stub.print;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

public class StandInPrintService implements PrintService {

	private static final DocFlavor[] FLAVORS = { DocFlavor.INPUT_STREAM.GIF, DocFlavor.INPUT_STREAM.JPEG,
			DocFlavor.INPUT_STREAM.PNG, DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE };

	private final String name;

	private final List<Doc> printed = Collections.synchronizedList(new ArrayList<Doc>());

	public StandInPrintService(String name) {
		this.name = name;
	}

	/** The documents this printer was sent, oldest first. */
	public List<Doc> getPrinted() {
		return printed;
	}

	public String getName() {
		return name;
	}

	public DocPrintJob createPrintJob() {
		final PrintService service = this;
		return new DocPrintJob() {
			public PrintService getPrintService() {
				return service;
			}

			// Returns null, whereas a real DocPrintJob returns its attribute set.
			public PrintJobAttributeSet getAttributes() {
				return null;
			}

			public void addPrintJobListener(PrintJobListener listener) {
			}

			public void removePrintJobListener(PrintJobListener listener) {
			}

			public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
			}

			public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
			}

			// Only adds the document to printed: unlike a real print job, it neither checks the
			// flavor against FLAVORS nor throws PrintException, reads nothing from the document,
			// and notifies no listener, since the listener methods ignore their arguments.
			public void print(Doc doc, PrintRequestAttributeSet attributes) {
				printed.add(doc);
			}
		};
	}

	public DocFlavor[] getSupportedDocFlavors() {
		return FLAVORS.clone();
	}

	public boolean isDocFlavorSupported(DocFlavor flavor) {
		return Arrays.asList(FLAVORS).contains(flavor);
	}

	public PrintServiceAttributeSet getAttributes() {
		PrintServiceAttributeSet attributes = new HashPrintServiceAttributeSet();
		attributes.add(new PrinterName(name, null));
		return attributes;
	}

	@SuppressWarnings("unchecked")
	public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
		return category == PrinterName.class ? (T) new PrinterName(name, null) : null;
	}

	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	public Class<?>[] getSupportedAttributeCategories() {
		return new Class<?>[0];
	}

	public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
		return false;
	}

	public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
		return null;
	}

	public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
			AttributeSet attributes) {
		return null;
	}

	public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
		return false;
	}

	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
		return null;
	}

	public ServiceUIFactory getServiceUIFactory() {
		return null;
	}
}
