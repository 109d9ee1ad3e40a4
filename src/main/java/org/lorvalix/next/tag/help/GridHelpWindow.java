/*
 * Writes a script block that defines a numbered init function, which builds a grid help window
 * config, its column list and a search area. Nested GridHelpColumns tags call addColmun and
 * setFlag, and nested TextHelpField tags call addText, before this tag's doEndTag runs. doEndTag
 * then reads those buffers and clears them. The request attribute "initnum" counts window tags per
 * request, so each one on a page gets a distinct function name: fun0, fun1 and so on.
 */
package org.lorvalix.next.tag.help;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * <p>Description: GridHelpWindow控件生成的标签
 *
 */
public class GridHelpWindow extends BodyTagSupport {
	private Log logger = LogFactory.getLog(getClass());
	private static final long serialVersionUID = 1L;
	private String id;
	private String dataset;

	/**
	 * 
	 * @param id 帮助窗口中的grid的id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 
	 * @param dataset 为帮助窗口设置dataset数据集
	 */
	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	private StringBuilder sb = null;

	/**
	 * 
	 * @param column 帮助窗口中的列名
	 */
	public void addColmun(String column) {
		if (sb == null) {
			sb = new StringBuilder();
		}
		sb.append(column);
	}

	/**
	 * 
	 * @return 帮助窗口中所有列的Json集合
	 */
	public String getColumn() {
		// Replaces the trailing comma left by GridHelpColumns with ']' to close the array that
		// doEndTag opens, so '{a},{b},' becomes '{a},{b}]'.
		sb.setCharAt(sb.length() - 1, ']');
		sb.append("\n");
		String columns = sb.toString();
		return columns;
	}

	private StringBuilder textfiled = null;

	/**
	 * 
	 * @param text 帮助窗口中search添加一个TextField到Search组件内
	 */
	public void addText(String text) {
		if (textfiled == null) {
			textfiled = new StringBuilder("");
		}
		textfiled.append(text);
		textfiled.append("\n");
	}

	/**
	 * 
	 * @return 获取帮助窗口中的search的Json对象
	 */
	public String getText() {
		String stext = textfiled.toString();
		return stext;
	}

	private boolean flag = false;

	/**
	 * 
	 * @param flag 用以设置帮助窗口是否手动设置列，默认false（即，不手动设置）
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * 
	 * @return 判断帮助窗口是否手动设置列
	 */
	public boolean getFlag() {
		return flag;
	}

	@Override
	public int doEndTag() throws JspException {
		try {
			// The counter lives on the request, so every window tag in the same request shares it;
			// the first tag gets 0.
			Integer initnum = (Integer) pageContext.getRequest().getAttribute(
					"initnum");
			if (initnum == null) {
				initnum = 0;
			}
			pageContext.getRequest().setAttribute("initnum", initnum + 1);
			pageContext.getOut().println(
					new StringBuilder(
							"<script>L5.initObj.fun" + initnum + "=function(){")
							.toString());
			JspWriter out = pageContext.getOut();
			out.println("var config={};");
			out.println(new StringBuilder("config.id=\"").append(id).append("\"").append(";").toString());
			out.println(new StringBuilder("config.dataset=L5.DatasetMgr.lookup('").append(dataset).append("');")
						.toString());
			if (getFlag()==true) {
				out.println("config.gridColumns=[");
				out.println(getColumn());
				// Resetting the flag means a reused instance writes columns only when a
				// GridHelpColumns tag sets it again.
				flag = false;

			}
			out.println("var search=new L5.SearchArea();");
			out.println(getText());
			out.println("var help=new L5.GridHelpWindow(config,search);");
			pageContext.getOut().println("};</script>");
			sb = null;
			textfiled = null;
		} catch (IOException e) {
			logger.error(e);
		}
		return EVAL_PAGE;
	}
}
