/*
 * Builds one Worksheet element holding an ss:Name attribute, the sheet's Table and a
 * WorksheetOptions element. Options keeps an ordered list of Pane objects plus two protection
 * flags, and each Pane renders its number, active row and active column. Each Sheet creates its
 * own Table and Options, and the getters return these same objects, so callers fill them before
 * calling toXml.
 */
package org.lorvalix.next.utils.excelxml;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.next.utils.xmlio.Attribute;
import org.lorvalix.next.utils.xmlio.Element;
import org.lorvalix.next.utils.xmlio.Namespace;

public class Sheet {
	public static class Pane{
		/**
		 * number defaults to 3, while activeRow and activeCol default to 0; all three are always
		 * written.
		 */
		private int number = 3;
		private int activeRow;
		private int activeCol;
		
		public int getNumber() {
			return number;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public int getActiveRow() {
			return activeRow;
		}

		public void setActiveRow(int activeRow) {
			this.activeRow = activeRow;
		}

		public int getActiveCol() {
			return activeCol;
		}

		public void setActiveCol(int activeCol) {
			this.activeCol = activeCol;
		}

		public Element toXml(){
			Element root = new Element("Pane");
			root.addChild(new Element("Number",String.valueOf(getNumber())));
			root.addChild(new Element("ActiveRow",String.valueOf(getActiveRow())));
			root.addChild(new Element("ActiveCol",String.valueOf(getActiveCol())));
			return root;
		}
	}
	public static class Options{
		private List<Pane> paneList = new ArrayList<Pane>(); 
		private boolean protectObjects=false;
		private boolean protectScenarios=false;
		
		public void addPane(Pane pane){
			paneList.add(pane);
		}

		public boolean isProtectObjects() {
			return protectObjects;
		}

		public void setProtectObjects(boolean protectObjects) {
			this.protectObjects = protectObjects;
		}

		public boolean isProtectScenarios() {
			return protectScenarios;
		}

		public void setProtectScenarios(boolean protectScenarios) {
			this.protectScenarios = protectScenarios;
		}

		public Element toXml(){
			Element root = new Element("WorksheetOptions");
			root.addNameSpace(new Namespace("urn:schemas-microsoft-com:office:excel"));
			// The Panes wrapper is written only when at least one pane was added; with an empty
			// list it is left out entirely.
			if(!paneList.isEmpty()){
				Element panes = new Element("Panes");
				root.addChild(panes);
				for(int i=0;i<paneList.size();i++){
					panes.addChild(paneList.get(i).toXml());
				}
			}
			
			// Both protection flags are always written, as True or False, and both are False
			// unless set.
			root.addChild(new Element("ProtectObjects",val(isProtectObjects())));
			root.addChild(new Element("ProtectScenarios",val(isProtectScenarios())));
			return root;
		}
		private String val(boolean val){
			return val ? "True" : "False";
		}
	}
	
	private String name;
	private Table table = new Table();
	private Options options=new Options();	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Returns the sheet's own Table, so rows and columns added through it appear in this sheet's
	 * output.
	 */
	public Table getTable() {
		return table;
	}
	
	public Options getOptions() {
		return options;
	}
	/**
	 * 本元素的xml表示
	 * 
	 * @return 本元素的xml表示
	 */
	public Element toXml(){
		Element root = new Element("Worksheet");
		root.addAttribute(new Attribute("ss","Name",getName()));
		// Table is placed before WorksheetOptions inside the worksheet.
		root.addChild(getTable().toXml());
		root.addChild(getOptions().toXml());
		return root;
	}
}
