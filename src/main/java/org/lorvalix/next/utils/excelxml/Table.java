/*
 * Models a worksheet table made of column and row lists plus sizing settings, rendered as a Table
 * element. The expanded row count is the number of rows added. The expanded column count is the
 * cell count of the widest row. Both counts are recomputed on each toXml call, and columns are
 * emitted before rows, each list in insertion order.
 */
package org.lorvalix.next.utils.excelxml;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.next.utils.xmlio.Attribute;
import org.lorvalix.next.utils.xmlio.Element;

public class Table {
	/**
	 * fullColumns and fullRows default to 1 and are written under the x prefix, while the default
	 * width and height are written under ss.
	 */
	private int fullColumns=1;
	private int fullRows=1;
	private double defaultColumnWidth=54;
	private double defaultRowHeight=14.25;
	private List<Column> columnList = new ArrayList<Column>();
	private List<Row> rowList = new ArrayList<Row>();
	/**
	 * Taken from the largest cell count of any row; 0 when there are no rows.
	 */
	public int getExpandedColumnCount(){
		if(rowList.isEmpty()){
			return 0;
		}else{
			int max = 0;
			for(int i=0;i<rowList.size();i++){
				// For example, rows with 3, 5 and 2 cells give 5.
				max = Math.max(max, rowList.get(i).size());
			}
			return max;
		}
	}
	public int getExpandedRowCount(){
		return rowList.size();
	}
	public int getFullColumns() {
		return fullColumns;
	}
	public void setFullColumns(int fullColumns) {
		this.fullColumns = fullColumns;
	}
	public int getFullRows() {
		return fullRows;
	}
	public void setFullRows(int fullRows) {
		this.fullRows = fullRows;
	}
	
	public double getDefaultColumnWidth() {
		return defaultColumnWidth;
	}
	public void setDefaultColumnWidth(double defaultColumnWidth) {
		this.defaultColumnWidth = defaultColumnWidth;
	}
	public double getDefaultRowHeight() {
		return defaultRowHeight;
	}
	public void setDefaultRowHeight(double defaultRowHeight) {
		this.defaultRowHeight = defaultRowHeight;
	}
	public void addColumn(Column column){
		columnList.add(column);
	}
	public void addRow(Row row){
		rowList.add(row);
	}
	
	public Element toXml(){
		Element root = new Element("Table");
		root.addAttribute(new Attribute("ss","ExpandedColumnCount",String.valueOf(getExpandedColumnCount())));
		root.addAttribute(new Attribute("ss","ExpandedRowCount",String.valueOf(getExpandedRowCount())));
		root.addAttribute(new Attribute("x","FullColumns",String.valueOf(getFullColumns())));
		root.addAttribute(new Attribute("x","FullRows",String.valueOf(getFullRows())));
		// The doubles are written with String.valueOf, so the default width 54 appears as 54.0 and
		// the default height as 14.25.
		root.addAttribute(new Attribute("ss","DefaultColumnWidth",String.valueOf(getDefaultColumnWidth())));
		root.addAttribute(new Attribute("ss","DefaultRowHeight",String.valueOf(getDefaultRowHeight())));
		// Every Column element comes before any Row element.
		for(int i=0;i<columnList.size();i++){
			root.addChild(columnList.get(i).toXml());
		}
		for(int i=0;i<rowList.size();i++){
			root.addChild(rowList.get(i).toXml());
		}
		return root;
	}
}
