/*
 * Collects the cells of one spreadsheet row and renders them as a Row element in insertion order,
 * while tracking the highest cell index seen.
 */
package org.lorvalix.next.utils.excelxml;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.next.utils.xmlio.Element;

public class Row {
	private List<Cell> cellList = new ArrayList<Cell>(); 
	private int maxIndex;
	
	public void addCell(Cell cell){
		cellList.add(cell);
		// maxIndex starts at 0 and only grows.
		if(cell.getIndex() > maxIndex){
			maxIndex=cell.getIndex();
		}
	}
	
	public Element toXml(){
		Element root = new Element("Row");
		for(int i=0;i<cellList.size();i++){
			root.addChild(cellList.get(i).toXml());
		}
		return root;
	}
	
	public int getMaxColumnNumber(){
		// For example, two cells with indexes 2 and 5 give max(5, 2) = 5, and three cells with
		// index 0 give 3.
		return Math.max(maxIndex, cellList.size());
	}
	
	public int size(){
		return cellList.size();
	}
}
