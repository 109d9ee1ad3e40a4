/*
 * Builds the object literal for a date query field, with an optional format, in a buffer that
 * starts as "{"; doEndTag closes it with type 'date' and reports it to the enclosing Conditons
 * tag.
 */
package org.lorvalix.next.tag.querywindow;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 查询窗口中定义日期类型字段
 */
public class QueryDate extends TagSupport{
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
	public void setFormat(String format){
		jspt.append("format:'"+format+"',");
	}
	public void setType(){
		jspt.append("type:'date',");
	}
	/**
	 * Writes the type, then closes the object on its trailing comma, e.g. format "Y" gives
	 * "{format:'Y',type:'date'}".
	 */
	public int doEndTag() throws JspException {
		Conditons cond=(Conditons) getParent();
		setType();
		if(jspt.length()==1)
			jspt.append("}");
		else
			jspt.setCharAt(jspt.length()-1,'}');
			
		String sjsp=jspt.toString();
		// Trimming back to "{" keeps a reused instance from carrying over this field's pairs.
		jspt.delete(1, jspt.length());
		cond.addConditon(sjsp);
		return EVAL_PAGE;
	}
}
