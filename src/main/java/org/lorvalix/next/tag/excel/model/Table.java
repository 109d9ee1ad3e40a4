/*
 * Holds one sheet's layout: its ordered rows, the merged-cell ranges registered by Tr.addTD, an
 * optional sheet name, border defaults and the autosize column list that Excelizer reads. Rows
 * must be created through newTR, which reserves the slots of earlier rowspans before any cells are
 * added.
 */
package org.lorvalix.next.tag.excel.model;

import java.util.ArrayList;
import java.util.List;

public class Table
{
	/**
	 * 每一个Table的sheetname属性可以为空字符串。
	 */
	private String sheetname;
	
	public String getSheetname() {
		return sheetname;
	}

	public void setSheetname(String sheetname) {
		this.sheetname = sheetname;
	}

	/**
	 * Inclusive, zero-based row and column bounds, handed unchanged to POI's CellRangeAddress.
	 */
	public static class MergedRegion
	{
		int firstRow, lastRow;
		int firstCol, lastCol;

		public String toString()
		{
			return "row[" + firstRow + "--" + lastRow + "],column[" + firstCol + "--" + lastCol + "]";
		}
	}

	/**
	 * Placeholder in every unused Tr slot; Tr.addTD and Excelizer compare against it by identity.
	 */
	public static final Td NULL_TD = new Td()
	{
		public String toString()
		{
			return "TD:NULL";
		}
	};

	/**
	 * Marks a slot covered by another cell's colspan or rowspan; Excelizer skips it.
	 */
	public static final Td MERGED_TD = new Td()
	{
		public String toString()
		{
			return "TD:MergedT";
		}
	};

	/**
	 * -1 means no table border, so rows inherit nothing.
	 */
	private short border = -1;
	private String bordercolor;
	private String autosizecolumn;
	private List<MergedRegion> regionList = new ArrayList<MergedRegion>();
	private List<Tr> trList = new ArrayList<Tr>();
	
	public short getBorder() {
		return border;
	}

	public void setBorder(short border) {
		this.border = border;
	}

	public String getBordercolor() {
		return bordercolor;
	}

	public void setBordercolor(String bordercolor) {
		this.bordercolor = bordercolor;
	}

	public String getAutosizecolumn() {
		return autosizecolumn;
	}

	public void setAutosizecolumn(String autosizecolumn) {
		this.autosizecolumn = autosizecolumn;
	}

	public List<MergedRegion> getMergedRegionList() {
		return regionList;
	}

	public List<Tr> getTrList() {
		return trList;
	}
	
	public Tr newTR(){
		int rowIndex = trList.size();
		Tr tr = new Tr(this,rowIndex);
		trList.add(tr);
		// Example: a cell spanning rows 1..3 and columns 2..3 registers that range, so newTR for
		// rows 2 and 3 marks columns 2 and 3 as MERGED_TD, and addTD then places cells after them.
		for( int i=0; i<regionList.size(); i++ ){
			MergedRegion region = (MergedRegion)regionList.get(i);
			if( region.lastRow<rowIndex ){
				continue;
			}
			for( int j=region.firstCol; j<=region.lastCol; j++ ){
				tr.getTdList().set(j, MERGED_TD);
			}
		}
		// A freshly built Tr always has border -1, so the table border and color are copied
		// whenever the table border is set.
		if (border >= 0 && tr.getBorder()<0) {
			tr.setBorder(border);
			tr.setBordercolor(bordercolor);
		}
		return tr;
	}

	public void addMergedRegion(MergedRegion region){
		regionList.add(region);
	}
}
