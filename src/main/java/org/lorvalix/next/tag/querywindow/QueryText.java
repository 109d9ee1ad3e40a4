/*
 * Builds the object literal for a text query field from name, desc and operator, appended in
 * setter order as quoted pairs; on close it gains type 'text' and goes to the enclosing Conditons
 * tag.
 */
package org.lorvalix.next.tag.querywindow;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 查询窗口中定义文本类型字段
 */
public class QueryText extends TagSupport{
	private static final long serialVersionUID = 1L;
	StringBuilder jspt=new StringBuilder("{");
	public void setName(String name){
		jspt.append("name:'"+name+"',");
	}
	public void setDesc(String desc){
		jspt.append("desc:'"+desc+"',");
	}
	public void setOperator(String operator){
		jspt.append("operator:'"+operator+"',");
	}
	public void setType(){
		jspt.append("type:'text',");
	}
	/**
	 * Writes the type, then swaps the trailing comma for '}', e.g. "{desc:'b',type:'text'}".
	 */
	public int doEndTag() throws JspException {
		Conditons cond=(Conditons) getParent();
		setType();
		if(jspt.length()==1)
			jspt.append("}");
		else
			jspt.setCharAt(jspt.length()-1,'}');
			
		String s=jspt.toString();
		// Reset to "{" after the string has been copied out.
		jspt.delete(1, jspt.length());
		cond.addConditon(s);
		return EVAL_PAGE;
	}
}
