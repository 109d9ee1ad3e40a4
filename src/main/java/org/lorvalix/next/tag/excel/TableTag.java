/*
 * Builds one sheet of the export. The start tag creates a Table from the sheetname, autosizecolumn
 * and border attributes, and getTable exposes it to the package while the buffered body runs. The
 * end tag appends it to the TableList of the enclosing TableListTag.
 */
package org.lorvalix.next.tag.excel;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.lorvalix.next.tag.excel.model.Table;
import org.lorvalix.next.tag.excel.model.TableList;

public class TableTag extends BodyTagSupport{

	private static final long serialVersionUID = -9129563196686303281L;
	
	private transient Table table;//基本信息
	private String sheetname;//sheet名称
	private String autosizecolumn;//是否自动调节寛度
	/**
	 * -1 marks a border that was never set.
	 */
	private short border = -1;//边框大小
	private String bordercolor;//边框颜色
	
	/**
	 * 获取边框大小
	 * @return
	 */
	public short getBorder() {
		return border;
	}

	/**
	 * 设置边框大小
	 * @param border
	 */
	public void setBorder(short border) {
		this.border = border;
	}

	/**
	 * 获取border颜色
	 * @return
	 */
	public String getBordercolor() {
		return bordercolor;
	}

	/**
	 * 设置border颜色
	 * @param bordercolor
	 */
	public void setBordercolor(String bordercolor) {
		this.bordercolor = bordercolor;
	}
	
	/**
	 * 获取表名
	 * @return
	 */
	public String getSheetname() {
		return sheetname;
	}

	/**
	 * 设置表名
	 * @param name
	 */
	public void setSheetname(String name) {
		this.sheetname = name;
	}
	
	/**
	 * 获取是否自动调节长度配置信息
	 * @return
	 */
	public String getAutosizecolumn(){
		return autosizecolumn;
	}
	
	/**
	 * 设置是否自动调节长度配置信息
	 * @param value
	 */
	public void setAutosizecolumn(String value){
		this.autosizecolumn = value;
	}
	
	/**
	 * 标签的处理
	 */
	public int doEndTag() throws JspException {
		// The immediate parent must be a TableListTag; each table is added as its tag closes, so
		// sheet order follows tag order.
		TableListTag tbListTag = (TableListTag)getParent();
		TableList tbList = tbListTag.getTableList();
		tbList.add(table);
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * 每开始的时候处理
	 */
	public int doStartTag() throws JspException {
		table = new Table();
		if(sheetname!=null){
			table.setSheetname(sheetname);
		}
		if(autosizecolumn!=null){
			table.setAutosizecolumn(autosizecolumn);
		}
		
		//设置边框大小、颜色
		if(border > 0){
			table.setBorder(border);
			table.setBordercolor(bordercolor);
		}
		
		return EVAL_BODY_BUFFERED;
	}
	
	/**
	 * 获取Table
	 * @return
	 */
	Table getTable(){
		return table;
	}
}
