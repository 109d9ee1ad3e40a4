/*
 * Represents one row as a fixed list of 500 slots and places cells into them from left to right.
 * addTD skips slots already taken by merged areas and copies the row's background and border
 * defaults into each cell. It also registers merged ranges on the owning Table and moves the
 * column cursor past the cell's colspan.
 */
package org.lorvalix.next.tag.excel.model;

import java.util.ArrayList;
import java.util.List;

public class Tr {

	
	/**
	 * Caps the cells per row; placing a cell past slot 499 makes tdList throw
	 * IndexOutOfBoundsException.
	 */
	public final int MAX_COLUMN = 500;
	/** 单元格列表 */
	private List<Td> tdList = new ArrayList<Td>(MAX_COLUMN);
	private Table table;
	private int rowIndex;
	/** 背景色 */
	private String bgcolor;
	/** 行高 */
	private int height=-1;
	/**
	 * Next slot for addTD to try; it only moves forward.
	 */
	private int columnIndex = 0;
	/** Border Style */
	private short border = -1;
	/** Border Color */
	private String bordercolor;

	/**
	 * 构造Tr
	 */
	protected Tr(Table table, int rowIndex){
		this.table = table;
		this.rowIndex = rowIndex;
		for( int i=0; i<MAX_COLUMN; i++ ){
			tdList.add(Table.NULL_TD);
		}
	}

	public List<Td> getTdList(){
		return tdList;
	}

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

	public int getHeight(){
		return height;
	}

	public void setHeight(int height){
		this.height = height;
	}

	public String getBgcolor(){
		return bgcolor;
	}

	public void setBgcolor(String backgroundColor){
		this.bgcolor = backgroundColor;
	}

	public void addTD(Td td){
		// Skips slots already filled by Table.newTR for rowspans from earlier rows, or by this
		// row's own colspans.
		while( tdList.get(columnIndex)!=Table.NULL_TD ){
			columnIndex ++;
		}
		tdList.set(columnIndex, td);
		if( getBgcolor()!=null && td.getBgcolor()==null ){
			td.setBgcolor( getBgcolor() );
		}
		if (border >= 0 && td.getBorder()<0) {
			td.setBorder(border);
			td.setBordercolor(bordercolor);
		}
		// 处理合并单元格
		if( td.getColspan()>1 || td.getRowspan()>1 ){
			Table.MergedRegion region = new Table.MergedRegion();
			region.firstRow = rowIndex;
			// A rowspan-only cell still gets a range; for example, rowspan 2 at row 4, column 1
			// covers rows 4..5 and columns 1..1.
			region.lastRow = rowIndex + td.getRowspan() -1;
			region.firstCol = columnIndex;
			region.lastCol = columnIndex + td.getColspan() -1;
			table.addMergedRegion(region);
		}
		// 对同行的合并单元格的列属性进行处理
		if( td.getColspan()>1 ){
			// Example: colspan 3 at column 0 marks slots 1 and 2 as MERGED_TD and leaves the
			// cursor on slot 2, which the next addTD skips past.
			for (int i = 1; i < td.getColspan(); i++) {
				++ columnIndex;
				tdList.set(columnIndex, Table.MERGED_TD);
			}
		} else {
			++ columnIndex;
		}
	}
}
