/*
 * A list of Table objects that also carries the file name they are exported under; as an ArrayList
 * it keeps insertion order.
 */
package org.lorvalix.next.tag.excel.model;

import java.util.ArrayList;

/**
 * 导出到一个 Excel 文件的表格，每个表格一个 sheet
 */
public class TableList extends ArrayList<Table> {

	private static final long serialVersionUID = 1L;

	private String filename;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
