/*
 * Registers a radio column with the grid above the enclosing columns tag. It sets the grid's
 * selection model to a script that assigns a new L5.grid.RadioboxSelectionModel to
 * qwer123_rewq321, the same name toJavaScript returns for the column. width has no setter and
 * stays 20, so options are written only when header is set; header 'Pick' gives
 * ({header:'Pick',width:20}).
 */
package org.lorvalix.next.tag.panel;

import javax.servlet.jsp.JspException;

import org.lorvalix.next.grid.Column;
import org.lorvalix.next.grid.GridPanel;

/**
 * 
 *<p>Description:RadioBoxColumn标签类
 *配置表格的单选框列
 *
 *<p>如果想使表格支持单选框一列，需要配置RadioBoxColumn，
 *<p>配置方式如下：
 * <pre>
 * &lt;datagrid style="width:600px;height:300px;"&gt;
 *		&lt;columns&gt;
 *			&lt;radioboxcolumn/&gt;
 *			&lt;datacolumn name="title" header="城市名" style="width:200px;"/&gt;
 *		&lt;/columns&gt;
 *	&lt;/datagrid&gt;
 *<p>配置radioboxcolumn，必须配置在columns标签之内
 *<pre>
 *
 */
public class RadioBoxColumnTag extends Column {
	
	private static final long serialVersionUID = -5660606244979325783L;

	private String header = null;
	
	private int width = 20 ;

	@Override
	public void setHeader(String header) {
		this.header = header;
	}
	
	@Override
	public int doEndTag() throws JspException {
		GridPanel gridPanel = (GridPanel) getParent().getParent();
		gridPanel.addColumn(this);
		StringBuffer sb = new StringBuffer("qwer123_rewq321=new L5.grid.RadioboxSelectionModel(");
		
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
