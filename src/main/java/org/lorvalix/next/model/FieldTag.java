package org.lorvalix.next.model;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <p>Description: Field标签，Field对象数据定义（Column元数据表包含）</p>
 */
public class FieldTag extends TagSupport {

	/**
	 * Builds one Field from its attributes and passes it to the enclosing RecordTag on close.
	 */
	private static final long serialVersionUID = -3979317044399330694L;
	
	/**
	 * 字段对象
	 */
	private transient Field field = new Field();

	/**
	 * 日期字段合法格式串
	 * @param dateFormat 日期字段合法格式串
	 */
	public void setDateFormat(String dateFormat) {
		field.setDateFormat(dateFormat);
	}
	
	/**
	 * 字段的默认值
	 * @param defaultValue 字段默认值
	 */
	public void setDefaultValue(String defaultValue) {
		field.setDefaultValue(defaultValue);
	}
	
	/**
	 * 字段对应在数据库对应的字段名称
	 * @param mapping 字段对应在数据库对应的字段名称
	 */
	public void setMapping(String mapping) {
		field.setMapping(mapping);
	}
	
	/**
	 * 字段名称
	 * @param name 字段名称
	 */
	public void setName(String name) {
		field.setName(name);
	}
	
	/**
	 * 字段排序方向 ASC,DESC
	 * @param sortDir 字段排序方向
	 */
	public void setSortDir(String sortDir) {
		field.setSortDir(sortDir);
	}
	
	/**
	 * 字段类型
	 * @param type 字段类型值
	 */
	public void setType(String type) {
		field.setType(type);
	}
	/**
	 * 字段规则
	 * @param rule 字段规则
	 */
	public void setRule(String rule) {
		field.setRule(rule);
	}
	/**
	 * 结束标签，方法中表明标签结束时，字段标签为Record标签的子标签之一
	 * 
	 * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
	 */
	public int doEndTag() throws JspException {
		((RecordTag)this.getParent()).addField(field);
		// A fresh Field per use, so a pooled tag instance does not change a Field already handed
		// to the parent.
		field = new Field();
		// 0 is Tag.SKIP_PAGE, so the rest of the page after this tag is not evaluated.
		return 0;
	}
}
