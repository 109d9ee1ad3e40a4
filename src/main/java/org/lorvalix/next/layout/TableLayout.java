package org.lorvalix.next.layout;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.lorvalix.next.Container;

/**
 * 表格布局,相当于ExtJs中的TableLayout
 * ls:table标签中主要的属性：
 * columns：表示表格列数（一行中可有多个数据元素）
 * tableattrs：表示表格的属性，主要包括列的宽度，对齐格式等，写法要严格遵循JavaScript的写法，例如{width:120,align:'left'}
 * 可以加在<ls:table>也可以加在某个<ls:items>中；如果加在<ls:items>中，第三个属性可写为：attrexpr=" columnWidth:.4,align:'left' "；
 * 以本例schedulePanel实现的效果为优：<ls:table border="true" width="100%" columns="2" height="600" frame="true" name="ls_3715326"
    tablattrs="{height:100,widht:50,align:'center'}">
 * columnWidth:表格宽度占整个panel的百分之几,如columnWidth:.4
 * colspan:表示该数据元素占的列数（一个数据元素可占多列）,例如colspan="2"
 * width:表格列的宽度,如width="100"
 * align:表格列的横向对齐格式,如align='left' 可选的left,center,right
 * valign:表格列的竖向对齐格式,如valign='top' 可选的bottom,middle,top
 * 
 * 你可能还会用到rowspan="1"
 */
public class TableLayout  extends BodyTagSupport {
	private static final long serialVersionUID = -2152277154203751035L;

	/**
	 * Sets "table" on the direct parent Container before the body's items are evaluated.
	 */
	public int doStartTag() throws JspException {
		Container container = (Container)this.getParent();
		container.setLayout("table");
		return EVAL_BODY_INCLUDE;
	}
}
