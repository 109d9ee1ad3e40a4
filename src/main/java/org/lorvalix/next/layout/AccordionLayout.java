package org.lorvalix.next.layout;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.lorvalix.next.Container;

/**
 * 手风琴布局，相当于ExtJs中的AccordionLayout
 * 支持多个Panel显示，每一个Panel可以用ls:panel设置，在<ls:panel>标签下要写上title属性，用以显示这个Panel的title
 * 例如：
 * <ls:panel name="vpanel" title="测试accordion布局">
 * <ls:layout>
 * <ls:accordion >
 * <ls:panel name="p1" title="panel1" layout="form">
 * 		<ls:items tag="text" name="band" fieldLabel="xx名称" maxWidth="150" /> 
 * 		<ls:items tag="text" name="charge" fieldLabel="目的地" maxWidth="150" /> 
 * 		<ls:items tag="date" name="publishDate" fieldlabel="发布时间" />    
 * 		<ls:items tag="date" name="tbegindate" fieldlabel="有效开始时间" />
 * </ls:panel>
 * <ls:panel name="p2" title="panel2" layout="form">
 * 		<ls:items tag="text" name="manager" fieldLabel="管理者" maxWidth="120" />
 * 		<ls:items tag="text" name="orggan" fieldLabel="集团" /> 
 * 		<ls:items tag="password" name="pwd" fieldLabel="密码框" />
 * </ls:panel>
 * <ls:panel name="p3" title="panel3" layout="form">
 * 		<ls:items tag="textarea" name="smsTxt" fieldLabel="发送信息" height="100px" emptyText="请填写下达的命令，例如：机组上下线等" /> 
 * </ls:panel>
 * </ls:accordian>
 * </ls:layout>
 * </ls:panel>
 *
 */
public class AccordionLayout extends BodyTagSupport {
	private static final long serialVersionUID = 6367639744017621537L;

	/**
	 * Sets the parent Container's layout to "accordion" before the body runs, so the nested panels
	 * are handled under that layout. The direct parent must be a Container.
	 */
	public int doStartTag() throws JspException {
		Container container = (Container)this.getParent();
		container.setLayout("accordion");
		return EVAL_BODY_INCLUDE;
	}
	
}
