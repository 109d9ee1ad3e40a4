/*
 * Describes one table cell for export: its text, type, alignment, colours, border, font and spans.
 * Numeric settings start at defaults other than zero, and font stays null until set.
 */
package org.lorvalix.next.tag.excel.model;

/**
 * 表格的一个单元格
 */
public class Td {

	private String content;

	private String type;

	private String align;

	private String valign;

	private String bgcolor;

	private String bordercolor;

	private Font font;

	/**
	 * Starts at -1 rather than 0, so a width of 0 is only ever an explicit setting.
	 */
	private int width = -1;

	/**
	 * Both spans start at 1, a single cell; zero or negative values are not rejected here.
	 */
	private int colspan = 1;

	private int rowspan = 1;

	/**
	 * A short, with the same -1 starting value as width.
	 */
	private short border = -1;

	private boolean wraptext;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getValign() {
		return valign;
	}

	public String getBgcolor() {
		return bgcolor;
	}

	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	public String getBordercolor() {
		return bordercolor;
	}

	public void setBordercolor(String bordercolor) {
		this.bordercolor = bordercolor;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getColspan() {
		return colspan;
	}

	public void setColspan(int colspan) {
		this.colspan = colspan;
	}

	public int getRowspan() {
		return rowspan;
	}

	public void setRowspan(int rowspan) {
		this.rowspan = rowspan;
	}

	public short getBorder() {
		return border;
	}

	public void setBorder(short border) {
		this.border = border;
	}

	public boolean isWraptext() {
		return wraptext;
	}
}
