/*
 * Builds the object literal for a numeric query field from its name, desc and operator attributes,
 * each appended as a quoted pair; on close it adds type 'number' and reports the literal to the
 * enclosing Conditons tag.
 */
package org.lorvalix.next.tag.querywindow;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 查询窗口中的数字类型的查询字段标记
 * 调用此标记二次查询时
 * 只能进行数字类型的比较条件
 */
public class QueryNumber extends TagSupport{
	private static final long serialVersionUID = -3235759942541148736L;
	private StringBuilder jsb=new StringBuilder("{");
	public void setName(String name){
		jsb.append("name:'"+name+"',");//数据库的字段名称
	}
	public void setDesc(String desc){
		jsb.append("desc:'"+desc+"',");//多首页面上显示的字段名称
	}
    public void setOperator(String operator){
		jsb.append("operator:'"+operator+"',");//可以用于比较的运算符
	}
	public void setType(){
		jsb.append("type:'number',");
	}
	/**
	 * The type is written last and its comma becomes '}', e.g. "{name:'a',type:'number'}".
	 */
	public int doEndTag() throws JspException {
		Conditons cond=(Conditons) getParent();
		setType();
		if(jsb.length()==1)
			jsb.append("}");
		else
			jsb.setCharAt(jsb.length()-1,'}');
			
		String sjsp=jsb.toString();
		// Only "{" is left, ready for the next use of this instance.
		jsb.delete(1, jsb.length());
		cond.addConditon(sjsp);
		return EVAL_PAGE;
	}
}
