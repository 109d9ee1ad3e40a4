/*
 * Models a spreadsheet workbook as XML: document properties, workbook window settings, a list of
 * styles and a list of sheets, each rendering itself as an xmlio Element. toXml creates an xmlio
 * Document, adds a processing instruction and sets a Workbook root that carries the spreadsheet,
 * office, excel and html namespaces. It then appends properties, workbook settings, one Styles
 * element holding every style, and one element per sheet in insertion order. The constructor seeds
 * the style list with a Default style, so getDefaultStyle can read index 0 and user styles follow
 * it.
 */
package org.lorvalix.next.utils.excelxml;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lorvalix.next.utils.xmlio.Element;
import org.lorvalix.next.utils.xmlio.Namespace;

public class Document {
	/**
	 * 文件的元素属性
	 * 
	 */
	public static class Properties {
		private String author;
		private String lastAuthor;
		private Date created;
		private Date lastSaved;
		private String company;
		private double version;

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getLastAuthor() {
			return lastAuthor;
		}

		public void setLastAuthor(String lastAuthor) {
			this.lastAuthor = lastAuthor;
		}

		public Date getCreated() {
			return created;
		}

		public void setCreated(Date created) {
			this.created = created;
		}

		public Date getLastSaved() {
			return lastSaved;
		}

		public void setLastSaved(Date lastSaved) {
			this.lastSaved = lastSaved;
		}

		public String getCompany() {
			return company;
		}

		public void setCompany(String company) {
			this.company = company;
		}

		public double getVersion() {
			return version;
		}

		public void setVersion(double version) {
			this.version = version;
		}

		/**
		 * 本元素的xml表示
		 * 
		 * @return 本元素的xml表示
		 */
		public Element toXml() {
			Element root = new Element("DocumentProperties");
			root.addNameSpace(new Namespace(
					"urn:schemas-microsoft-com:office:office"));
			// Author, LastAuthor, Created, LastSaved and Company are written only when set, while
			// Version is always written.
			if (getAuthor() != null) {
				root.addChild(new Element("Author", getAuthor()));
			}
			if (getLastAuthor() != null) {
				root.addChild(new Element("LastAuthor", getLastAuthor()));
			}
			if (getCreated() != null) {
				// Dates are rendered with String.valueOf, which uses Date.toString.
				root.addChild(new Element("Created", String.valueOf(getCreated())));
			}
			if (getLastSaved() != null) {
				root.addChild(new Element("LastSaved", String
						.valueOf(getLastSaved())));
			}
			if (getCompany() != null) {
				root.addChild(new Element("Company", getCompany()));
			}
			// Version is a double, so an unset version is written as 0.0 and a version of 1 as
			// 1.0.
			root.addChild(new Element("Version",String.valueOf(getVersion())));
			return root;
		}
	}

	public static class Workbook {
		private int windowHeight;
		private int windowWidth;
		private int windowTopX;
		private int windowTopY;
		private boolean protectStructure;
		private boolean protectWindows;

		public int getWindowHeight() {
			return windowHeight;
		}

		public void setWindowHeight(int windowHeight) {
			this.windowHeight = windowHeight;
		}

		public int getWindowWidth() {
			return windowWidth;
		}

		public void setWindowWidth(int windowWidth) {
			this.windowWidth = windowWidth;
		}

		public int getWindowTopX() {
			return windowTopX;
		}

		public void setWindowTopX(int windowTopX) {
			this.windowTopX = windowTopX;
		}

		public int getWindowTopY() {
			return windowTopY;
		}

		public void setWindowTopY(int windowTopY) {
			this.windowTopY = windowTopY;
		}

		public boolean isProtectStructure() {
			return protectStructure;
		}

		public void setProtectStructure(boolean protectStructure) {
			this.protectStructure = protectStructure;
		}

		public boolean isProtectWindows() {
			return protectWindows;
		}

		public void setProtectWindows(boolean protectWindows) {
			this.protectWindows = protectWindows;
		}

		public Element toXml() {
			Element root = new Element("ExcelWorkbook");
			root.addNameSpace(new Namespace(
					"urn:schemas-microsoft-com:office:excel"));
			// All four window values are always written, as 0 when never set.
			root.addChild(new Element("WindowHeight", String.valueOf(getWindowHeight())));
			root.addChild(new Element("WindowWidth", String.valueOf(getWindowWidth())));
			root.addChild(new Element("WindowTopX", String.valueOf(getWindowTopX())));
			root.addChild(new Element("WindowTopY", String.valueOf(getWindowTopY())));
			root.addChild(new Element("ProtectStructure",
					val(isProtectStructure())));
			root.addChild(new Element("ProtectWindows",val(isProtectWindows())));
			return root;
		}
		/**
		 * Gives the True or False spelling that ProtectStructure and ProtectWindows are written
		 * with.
		 */
		private String val(boolean val){
			return val ? "True" : "False";
		}
	}

	/**
	 * Each Document owns one Properties and one Workbook, and the getters return these same
	 * objects, so callers configure them in place before toXml.
	 */
	private Properties properties = new Properties();
	private Workbook workbook = new Workbook();
	/**
	 * Index 0 always holds the Default style added by the constructor, because this list is only
	 * ever appended to.
	 */
	private List<Style> styleList = new ArrayList<Style>();
	private List<Sheet> sheetList = new ArrayList<Sheet>();

	/**
	 * Seeds a style with ID Default and name Normal, vertically centred, with a font of size 12;
	 * its font name and charSet repeat Font's field defaults.
	 */
	public Document() {
		Style s1 = new Style();
		s1.setId("Default");
		s1.setName("Normal");
		Style.Alignment align = new Style.Alignment();
		align.setVertical("Center");
		s1.setAlign(align);
		Style.Font font = new Style.Font();
		font.setFontName("宋体");
		font.setCharSet(134);
		font.setSize(12);
		s1.setFont(font);
		styleList.add(s1);
	}

	/**
	 * Styles and sheets are rendered in the order they are added, and no check is made for
	 * duplicate ids.
	 */
	public void addStyle(Style style){
		styleList.add(style);
	}
	public void addSheet(Sheet sheet){
		sheetList.add(sheet);
	}

	public Properties getProperties() {
		return properties;
	}

	public Workbook getWorkbook() {
		return workbook;
	}
	/**
	 * Returns the constructor's Default style, so changing it in place changes the base formatting
	 * of the output.
	 */
	public Style getDefaultStyle(){
		return styleList.get(0);
	}
	/**
	 * 整个xml文档的xml表示
	 * 
	 * @return 整个xml文档的xml表示
	 */
	public org.lorvalix.next.utils.xmlio.Document toXml() {
		org.lorvalix.next.utils.xmlio.Document doc = new org.lorvalix.next.utils.xmlio.Document();
		doc.addInjunction("<?mso-application progid=\"Excel.Sheet\"?>");
		Element root = new Element("Workbook ");
		doc.setRoot(root);
		// The default namespace and the ss prefix both map to the spreadsheet URN, so plain
		// elements and ss-prefixed attributes share one namespace.
		root.addNameSpace(new Namespace(
				"urn:schemas-microsoft-com:office:spreadsheet"));
		root.addNameSpace(new Namespace("o",
				"urn:schemas-microsoft-com:office:office"));
		root.addNameSpace(new Namespace("x",
				"urn:schemas-microsoft-com:office:excel"));
		root.addNameSpace(new Namespace("ss",
				"urn:schemas-microsoft-com:office:spreadsheet"));
		root.addNameSpace(new Namespace("html", "http://www.w3.org/TR/REC-html40"));

		// The root's children are added in this order: properties, workbook settings, styles, then
		// the sheets.
		root.addChild(getProperties().toXml());
		root.addChild(getWorkbook().toXml());

		Element styles = new Element("Styles");
		root.addChild(styles);
		// Every style goes inside the single Styles element, starting with Default at index 0.
		for(int i=0;i<styleList.size();i++){
			styles.addChild(styleList.get(i).toXml());
		}
		// Each sheet becomes a direct child of the root, placed after Styles.
		for(int i=0;i<sheetList.size();i++){
			root.addChild(sheetList.get(i).toXml());			
		}
		return doc;
	}
	public void print(PrintWriter out) throws IOException{
		
	}
}
