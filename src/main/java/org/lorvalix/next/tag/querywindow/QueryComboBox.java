/*
 * Builds a JavaScript object literal for a drop-down query field. Each attribute setter appends a
 * single-quoted key:'value', pair to a buffer that starts as "{", and doEndTag closes the literal
 * and passes it to the enclosing Conditons tag.
 */
package org.lorvalix.next.tag.querywindow;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.lorvalix.next.Component;

/**
 * 查询窗口中定义下拉选择类型字段
 */
public class QueryComboBox extends TagSupport{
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
	public void setDataset(String dataset){
		jspt.append("dataset:'"+dataset+"',");
	}
	public void setKey(String key){
		jspt.append("key:'"+key+"',");
	}
	public void setLabel(String label){
		// Only the label goes through Component.escapeJs; the other values are inserted as given.
		jspt.append("label:'"+Component.escapeJs(label)+"',");
	}
	public void setType(){
		jspt.append("type:'combox',");
	}
	/**
	 * Writes the type, then turns the trailing comma into '}', e.g. name "a" gives
	 * "{name:'a',type:'combox'}".
	 */
	public int doEndTag() throws JspException {
		Conditons cond=(Conditons) getParent();
		setType();
		if(jspt.length()==1)
			jspt.append("}");
		else
			jspt.setCharAt(jspt.length()-1,'}');
			
		String sjsp=jspt.toString();
		// Keeping the opening "{" lets a reused instance start the next field from scratch.
		jspt.delete(1, jspt.length());
		cond.addConditon(sjsp);
		return EVAL_PAGE;
	}
}
