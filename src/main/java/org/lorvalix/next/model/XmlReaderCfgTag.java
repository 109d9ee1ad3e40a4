package org.lorvalix.next.model;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * DataSource标签的子Tag，用于解析xmreader配置，并将其保存于父对象DataSet中。
 * <p> DataSource组件子标签：xmremeta.
 * <p> datasource子标签`xmlmeta`的一个实例
 * <pre>
 * &lt;m:xmlmeta id=&quot;uuid&quot; record=&quot;data&quot; totalRecords=&quot;totalCont&quot;
 * success=&quot;success&quot;&#x3C;/m:xmlmeta&gt;
 * </pre>
 */
public class XmlReaderCfgTag extends TagSupport {
	private static final long serialVersionUID = -3316881111660472227L;
	/**
	 * Same pattern as the jsonReader tag: attributes are collected under fixed keys and the map is
	 * passed to the parent DataSetTag when the tag ends.
	 */
	private transient Map<String,String> map = new HashMap<String, String>();
	
	/**
	 * xmremeta的id属性
	 */
	public void setId(String id) {
		map.put("id",id);
	}
	/**
	 * xmremeta的record属性
	 */
	public void setRecord(String record) {
		map.put("record",record);
	}
	/**
	 * xmlmeta的success属性
	 */
	public void setSuccess(String success) {
		map.put("success",success);
	}
	/**
	 * xmlmeta的totalRecords属性
	 */
	public void setTotalRecords(String totalRecords) {
		map.put("totalRecords",totalRecords);
	}
	
	/**
	 * The parent must be a DataSetTag, otherwise the cast throws ClassCastException.
	 */
	public int doEndTag() throws JspException {
		((DataSetTag)getParent()).setMetaCfg(map);
		return EVAL_PAGE;
	}
}
