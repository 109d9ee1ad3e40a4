/*
 * Font settings for one exported cell: face name, colour, size and four style flags. Colour is
 * kept as an unparsed string.
 */
package org.lorvalix.next.tag.excel.model;

/**
 * 单元格的字体
 */
public class Font {

	private String face;

	private String color;

	/**
	 * Starts at 0 and every flag starts false; no unit or range is enforced here.
	 */
	private int size;

	private boolean bold;

	private boolean italic;

	private boolean strikeout;

	private boolean underline;

	public String getFace() {
		return face;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public boolean isStrikeout() {
		return strikeout;
	}

	public void setStrikeout(boolean strikeout) {
		this.strikeout = strikeout;
	}

	public boolean isUnderline() {
		return underline;
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
	}
}
