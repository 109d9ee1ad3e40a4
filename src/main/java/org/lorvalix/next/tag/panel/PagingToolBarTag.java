/*
 * Builds a new L5.PagingToolbar({...}) expression from its attributes and writes it into the
 * enclosing bar tag's buffer. Each setter appends a comma-ended key:value pair, and doEndTag drops
 * the last character and closes the call.
 */
package org.lorvalix.next.tag.panel;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <p>Description:PagingToolBar标签类
 * 
 *须配置在工具条标签之内，配置示例如下<br/>
 *<pre>
 * &lt;pagingtoolbar dataset="ds" pagesize="15" /&gt;
 * <pre>
 *
 */
public class PagingToolBarTag  extends TagSupport { 
	private static final long serialVersionUID = 349139313479594006L;
	
	private static final String start= "new L5.PagingToolbar({";
	
	private static final String end= "})";
	
	private StringBuffer sb = new StringBuffer(start);

	/**
	 * 设置是否在分页栏内显示页数信息。
	 */
	public void setDisplayInfo(boolean displayInfo) {
		sb.append(new StringBuilder("displayInfo:").append(displayInfo).append(",").toString());
	}

	/**
	 * 分页栏信息的显示格式。
	 * @param displayMsg 
	 */
	public void setDisplayMsg(String displayMsg) {
		sb.append(new StringBuilder("displayMsg:'").append(displayMsg).append("',").toString());
	}

	/**
	 * 显示空数据时的提示信息
	 * @param emptyMsg 提示信息
	 */
	public void setEmptyMsg(String emptyMsg) {
		sb.append(new StringBuilder("emptyMsg:'").append(emptyMsg).append("',").toString());
	}

	/**
	 * 每页显示的条数。
	 * @param pageSize 分页栏中每页显示的条数
	 */
	public void setPageSize(int pageSize) {
		sb.append(new StringBuilder("pageSize:").append(pageSize).append(",").toString());
	}


	/**
	 * 数据集
	 * @param dataset 数据集
	 */
	public void setDataset(String dataset) {
		// The emitted expression uses dataset as a script variable when it names an object;
		// otherwise it looks the dataset up by name.
		sb.append(new StringBuilder("dataset:typeof ").append(dataset).append(" == 'object'?").append(dataset).append(":L5.DatasetMgr.lookup('").append(dataset).append("'),").toString());
	}
	
	@Override
	public int doEndTag() throws JspException {
		BarTag bt = (BarTag) getParent();
		sb.deleteCharAt(sb.length()-1);
		sb.append(end);
		// The parent's leading '[' is dropped and no comma follows the toolbar expression. As a
		// result, BottomBarTag, which checks for that bracket, passes the expression on by itself
		// rather than as an array.
		bt.sb.deleteCharAt(0);
		bt.sb.append(sb.toString());
		// Cuts back to the opening text so a reused instance starts a fresh expression.
		sb.delete(start.length(), sb.length());
		return SKIP_BODY;
	}

}
