/*
 * Wraps a repeating table row in an absolutely positioned div. The start tag opens the div, a
 * table bound to the dataset attribute and a row marked repeat="true", and the body output lands
 * inside that row. The end tag closes all three and registers the div id with the enclosing
 * template tag.
 */
package org.lorvalix.next.tag.billprint;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 
 * <p>描述: 表格节点<br>
 */
public class PrintGridTag extends TagSupport {

	
	private static final long serialVersionUID = 970909928813075985L;
	private String name;
	private String dataset;
	private String width;
	
	/**
	 * 获取名称
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置名称
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取dataset
	 * @return
	 */
	public String getDataset() {
		return dataset;
	}

	/**
	 * 设置dataset
	 * @param dataset
	 */
	public void setDataset(String dataset) {
		this.dataset = dataset;
	}
	
	/**
	 * 获取表格宽度
	 * @return
	 */
	public String getWidth() {
		return width;
	}

	/**
	 * 设置表格宽度
	 * @param width
	 */
	public void setWidth(String width) {
		this.width = width;
	}
	
	/**
	 * 开始标签
	 */
	public int doStartTag() throws JspException {
		// Width is copied as given, so it must carry its own unit: "300px" gives "width:300px".
		String html0 = new StringBuilder().append("<div id=\"").append(getName()).append("\" style=\"position:absolute;width:").append(getWidth()).append("\">").toString();
		String html1 = new StringBuilder().append("<table style=\"width:100%\" dataset=\"").append(getDataset()).append("\">").toString();
		String html2 = "<tr repeat=\"true\">";
		try{
			pageContext.getOut().println(html0);
			pageContext.getOut().println(html1);
			pageContext.getOut().println(html2);
		}catch(IOException ioe){
			throw new JspException(ioe);
		}
		// EVAL_BODY_INCLUDE writes nested tags' output straight into the open row.
		return EVAL_BODY_INCLUDE;
	}
	
	/**
	 * 结束标签
	 */
	public int doEndTag() throws JspException {
		// Registration happens at the close, so grid ids join the template's list in the order
		// tags close.
		PrintTemplateTag parent = (PrintTemplateTag)getParent();
		parent.addElement(this.getName());
		
		String html1 = "</tr>";
		String html2 = "</table>";
		String html3 = "</div>";
		
		try{
			pageContext.getOut().println(html1);
			pageContext.getOut().println(html2);
			pageContext.getOut().println(html3);
		}catch(IOException ioe){
			throw new JspException(ioe);
		}
		return EVAL_PAGE;
	}
}
