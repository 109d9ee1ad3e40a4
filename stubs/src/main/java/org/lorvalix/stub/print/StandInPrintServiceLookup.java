/*
 * Stand-in for the machine's printers, registered through javax.print's PrintServiceLookup
 * service file: it offers one StandInPrintService, which is also the default printer.
 */
package org.lorvalix.stub.print;

import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.standard.PrinterName;

public class StandInPrintServiceLookup extends PrintServiceLookup {

	public static final StandInPrintService PRINTER = new StandInPrintService("Stand-in Printer");

	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		List<PrintService> found = new ArrayList<PrintService>();
		boolean matches = flavor == null || PRINTER.isDocFlavorSupported(flavor);
		if (attributes != null) {
			for (Attribute attribute : attributes.toArray()) {
				// Only PrinterName can exclude the printer; other requested attributes are
				// ignored, though it supports none.
				matches &= !(attribute instanceof PrinterName) || attribute.equals(PRINTER.getAttribute(PrinterName.class));
			}
		}
		if (matches) {
			found.add(PRINTER);
		}
		return found.toArray(new PrintService[found.size()]);
	}

	public PrintService[] getPrintServices() {
		return new PrintService[] { PRINTER };
	}

	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	public PrintService getDefaultPrintService() {
		return PRINTER;
	}
}
