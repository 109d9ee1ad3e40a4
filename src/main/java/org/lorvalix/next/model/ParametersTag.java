package org.lorvalix.next.model;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * dataSource组件的子标签，用于设定查询时所需要的基本查询参数.需要注意的是参数的属性值是一个死值，即一个
 * 常量，用于解析基本查询参数，并将值保存到父DataSet对象中。
 * <p>dataSource组件子标签：parameters
 * <p>`parameter`标签为一个实例:
 * <pre>
 *&lt;m:parameter name="BUSI_YEAR" value="2009"/&gt;
 * </pre>
 */
public class ParametersTag extends BodyTagSupport {

    private static final long serialVersionUID = 7107863403656069021L;
    
	/**
	 * 类似于jdbc的绑量参数，这里需要再详述一下。对于查询语句，其存在很多的绑量参数，例如select * from 
	 * dc27d3b2-a60f-44f4-a2b1-fb0222425047 t1 where t1.BUSI_YEAR = :BUSI_YEAR 该语句中需要一个绑量参数
	 * BUSI_YEAR,在程序运行中需要根据不同的BUSI_YEAR的值，从数据库中查询数据。此函数中，key即为
	 * BUSI_YEAR,而value为其所设定的值。
	 * @param key为parameter名。
	 * @param value为parameter的值。
	 */
	public void setParameter(String key,String value) {
		((DataSetTag)getParent()).setBaseParams(key, value);
	}

	private String name;

	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Hands the name and value attributes to the parent dataset as a base parameter.
	 */
	public int doEndTag() throws JspException {
		setParameter(name, value);
		return EVAL_PAGE;
	}
}
