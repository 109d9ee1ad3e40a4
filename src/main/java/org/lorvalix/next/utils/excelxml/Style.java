/*
 * Describes one spreadsheet style and renders it as a Style element with ss:ID and ss:Name
 * attributes. Nested classes cover alignment, font, borders, interior, number format and
 * protection. Each of these parts is optional and is appended as a child only when set. Font and
 * Alignment write attributes taken from their fields, while Borders, Interior, NumberFormat and
 * Protection always render as empty elements.
 */
package org.lorvalix.next.utils.excelxml;

import org.lorvalix.next.utils.xmlio.Attribute;
import org.lorvalix.next.utils.xmlio.Element;

/**
 * 样式表
 * 
 */
public class Style {
	/**
	 * 字体
	 * 
	 */
	public static class Font {
		/**
		 * These are the defaults for a Font built without setters; charSet is written under the x
		 * prefix, and name and size under ss.
		 */
		private String fontName = "宋体";
		private int charSet = 134;
		/**
		 * size defaults to 0, and all three font attributes are always written, so a Font without
		 * setters writes Size 0.
		 */
		private int size;

		public String getFontName() {
			return fontName;
		}

		public void setFontName(String fontName) {
			this.fontName = fontName;
		}

		public int getCharSet() {
			return charSet;
		}

		public void setCharSet(int charSet) {
			this.charSet = charSet;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}

		/**
		 * 本元素的xml表示
		 * 
		 * @return 本元素的xml表示
		 */
		public Element toXml() {
			Element root = new Element("Font");
			StringBuffer sb = new StringBuffer();
			sb.append("<Font");
			root.addAttribute(new Attribute("ss", "FontName", getFontName()));
			root.addAttribute(new Attribute("x", "CharSet", String
					.valueOf(getCharSet())));
			root.addAttribute(new Attribute("ss", "Size", String
					.valueOf(getSize())));
			return root;
		}
	}

	/**
	 * 对齐方式
	 * 
	 */
	public static class Alignment {
		/**
		 * vertical defaults to Center and is always written, while horizontal is written only when
		 * it is non-null.
		 */
		private String vertical = "Center";
		private String horizontal;

		public String getVertical() {
			return vertical;
		}

		public void setVertical(String vertical) {
			this.vertical = vertical;
		}

		public String getHorizontal() {
			return horizontal;
		}

		public void setHorizontal(String horizontal) {
			this.horizontal = horizontal;
		}

		/**
		 * 本元素的xml表示
		 * 
		 * @return 本元素的xml表示
		 */
		public Element toXml() {
			Element root = new Element("Alignment");
			root.addAttribute(new Attribute("ss", "Vertical", getVertical()));
			if (getHorizontal() != null) {
				root.addAttribute(new Attribute("ss", "Horizontal", getHorizontal()));
			}
			return root;
		}
	}

	/**
	 * 边框
	 * 
	 */
	public static class Borders {
		/**
		 * Borders carries no settings, so it always renders as an empty Borders element.
		 */
		public Element toXml() {
			return new Element("Borders");
		}
	}

	/**
	 * 表格区域背景色
	 * 
	 */
	public static class Interior {
		/**
		 * Interior carries no settings, so it always renders as an empty Interior element.
		 */
		public Element toXml() {
			return new Element("Interior");
		}
	}

	/**
	 * 数字格式
	 * 
	 */
	public static class NumberFormat {
		/**
		 * NumberFormat carries no settings, so it always renders as an empty NumberFormat element.
		 */
		public Element toXml() {
			return new Element("NumberFormat");
		}
	}

	/**
	 * 保护
	 * 
	 */
	public static class Protection {
		/**
		 * Protection carries no settings, so it always renders as an empty Protection element.
		 */
		public Element toXml() {
			return new Element("Protection");
		}
	}

	/**
	 * id and name are written as ss:ID and ss:Name; Document's constructor creates one style with
	 * ID Default.
	 */
	private String id;
	private String name;
	private Alignment align;
	private Font font;
	private Borders borders;
	private Interior interior;
	private NumberFormat numberFormat;
	private Protection protection;

	public Borders getBorders() {
		return borders;
	}

	public void setBorders(Borders borders) {
		this.borders = borders;
	}

	public Interior getInterior() {
		return interior;
	}

	public void setInterior(Interior interior) {
		this.interior = interior;
	}

	public NumberFormat getNumberFormat() {
		return numberFormat;
	}

	public void setNumberFormat(NumberFormat numberFormat) {
		this.numberFormat = numberFormat;
	}

	public Protection getProtection() {
		return protection;
	}

	public void setProtection(Protection protection) {
		this.protection = protection;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Alignment getAlign() {
		return align;
	}

	public void setAlign(Alignment align) {
		this.align = align;
	}

	/**
	 * 本元素的xml表示
	 * 
	 * @return 本元素的xml表示
	 */
	public Element toXml() {
		Element root = new Element("Style");
		root.addAttribute(new Attribute("ss", "ID", getId()));
		root.addAttribute(new Attribute("ss", "Name", getName()));
		// Children follow a fixed order: Alignment, Font, Borders, Interior, NumberFormat, then
		// Protection, and each one is skipped when null.
		if (getAlign() != null) {
			root.addChild(getAlign().toXml());
		}
		if (getFont() != null) {
			root.addChild(getFont().toXml());
		}
		if (getBorders() != null) {
			root.addChild(getBorders().toXml());
		}
		if (getInterior() != null) {
			root.addChild(getInterior().toXml());
		}
		if (getNumberFormat() != null) {
			root.addChild(getNumberFormat().toXml());
		}
		if (getProtection() != null) {
			root.addChild(getProtection().toXml());
		}
		return root;
	}
}
