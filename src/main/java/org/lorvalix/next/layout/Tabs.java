package org.lorvalix.next.layout;

import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 
 * 选项卡布局
 * <ls:layout>
 * <ls:tabs>
 * <ls:panel name="tab1" title="tab1">
 * 		<ls:items tag="text" name="band" fieldLabel="xx名称" maxWidth="150" /> 
 * 		<ls:items tag="text" name="charge" fieldLabel="目的地" maxWidth="150" /> 
 * 		<ls:items tag="date" name="publishDate" fieldlabel="发布时间" />    
 * 		<ls:items tag="date" name="tbegindate" fieldlabel="有效开始时间" />
 * </ls:panel>
 * </ls:tabs>
 * </ls:layout>
 * 在<ls:tabs>标签内可以包含多个panel，
 * 每个panel可以是简单panel也可以是带layout的panel;
 *
 */

public class Tabs extends BodyTagSupport {
	/**
	 * Has no tag methods, so it sets no layout on its parent and only wraps its body.
	 */
	private static final long serialVersionUID = -4083405966387429576L;
}
