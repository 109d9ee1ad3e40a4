/*
 * Registers a checkbox column with the grid two levels up, above the columns tag. It also sets the
 * grid's selection model to a script that assigns a new L5.grid.CheckboxSelectionModel to
 * qwer123_rewq321. toJavaScript returns that same name, so the column entry refers to the
 * selection model object.
 */
package org.lorvalix.next.tag.panel;

import javax.servlet.jsp.JspException;

import org.lorvalix.next.grid.Column;
import org.lorvalix.next.grid.GridPanel;

/**
 * 
 *<p>Description:CheckBoxColumn标签类
 *配置表格的复选框列。
 *<p>如果想使表格支持复选框一列，需要配置CheckBoxColumn
 *<p>配置示例如下:
 *<pre>
 * 	&lt;datagrid style="width:600px;height:300px;"&gt;
 *      &lt;columns&gt;
 *          &lt;checkboxcolumn/&gt;
 *          &lt;datacolumn name="title" header="城市名" style="width:200px;"/&gt;
 *      &lt;/columns&gt;
 *  &lt;/datagrid&gt;
 *<p>配置checkboxcolumn，必须配置在columns标签之内
 *
 *<pre>
 *
 */
public class CheckBoxColumnTag extends Column {
	private static final long serialVersionUID = -1413016796876677403L;
	
	private String header = null;

	private int width = 20 ;

	/**
	 * 表格中复选框顶部所显示的字符串。
	 * @param header 表格中复选框顶部所显示的字符串
	 */
	@Override
	public void setHeader(String header) {
		this.header = header;
	}

	@Override
	public int doEndTag() throws JspException {
		GridPanel gridPanel = (GridPanel) getParent().getParent();
		gridPanel.addColumn(this);
		StringBuffer sb = new StringBuffer("qwer123_rewq321=new L5.grid.CheckboxSelectionModel(");
		
		// Options are written only when something differs from the defaults. width has no setter
		// here and stays 20, so header 'Sel' gives ({header:'Sel',width:20}).
		if (header != null || width != 20 ) {
			sb.append("{");
			if(header != null ){
				sb.append(new StringBuilder("header:'").append(header).append("',").toString());
			}
			sb.append(new StringBuilder("width:").append(width).append(",").toString());
			// Overwrites the comma after the width pair with the closing brace.
			sb.setCharAt(sb.length() - 1, '}');
		}
		sb.append(")");
		gridPanel.setSelModel(sb.toString());
		return EVAL_PAGE;
	}
	@Override
	public String toJavaScript(){
		return "qwer123_rewq321";
	}

}
