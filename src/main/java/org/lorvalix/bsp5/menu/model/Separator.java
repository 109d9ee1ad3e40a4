package org.lorvalix.bsp5.menu.model;

/**
 * A separator line between the items of a menu. toJson leaves it out.
 */
public class Separator {

	public String toXML() {
		// This is a self-closing element with no attributes or text.
		return "<separator/>";
	}
}
