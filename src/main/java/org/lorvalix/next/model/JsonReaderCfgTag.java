package org.lorvalix.next.model;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * dataSurce组件的子Tag,解析jsonReader配置，将其信息保存于父DataSet对象。
 * <p>dataSource组件子标签：jsonReader.
 * <p>一个尸体实例: 
 * <pre>
 * &lt;m:jsonReader id="uuid" root="data" totalProperty="totalCount" successxProperty="success"&gt;&#x3C;/m:jsonReader&gt;
 * </pre>
 */
public class JsonReaderCfgTag extends TagSupport {
	private static final long serialVersionUID = 7256549284493091952L;
	/**
	 * Attribute setters fill this map under fixed keys; doEndTag hands the same map object to the
	 * parent DataSetTag, so an attribute never set is simply absent.
	 */
	private transient Map<String,String> map = new HashMap<String,String>();
	/**
	 * jsonReader的id属性，相当于“XX_CODE”的作用。此属性通常为一个uuid，在一个程序中
	 * 该值是唯一的。
	 */	
	public void setId(String id) {
		map.put("id",id);
	}
	/**
	 * jsonReader的root属性,与其相应的是一个String类型的变量 
	 */
	public void setRoot(String root) {
		map.put("root",root);
	}
	/**
	 * jsonReader的successProperty属性，其值为一个String类型的变量
	 */
	public void setSuccessProperty(String successProperty) {
		map.put("successProperty",successProperty);
	}
	/**
	 * jsonReader的totalProperty属性,与其相应的是一个String类型的变量
	 */
	public void setTotalProperty(String totalProperty) {
		map.put("totalProperty",totalProperty);	
	}
	
	/**
	 * The parent must be a DataSetTag, otherwise the cast throws ClassCastException when the tag
	 * closes.
	 */
	public int doEndTag() throws JspException {
		((DataSetTag)getParent()).setMetaCfg(map);
		return EVAL_PAGE;
	}
}
