package org.lorvalix.next.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * dataSource组件的子Tag, 此标签用于对bean的最终使用字段的重新描述。
 * <p> dataSource组件子标签：FieldDesc
 * <p>一个`FieldDesc`实例： 
 * <pre>
 * &lt;m:fieldDesc fromBean="org.lorvalix.sna3.entity.BeanJube" including="reason,status" excluding="guid" /&gt;
 * </pre>
 */
public class RecordTag extends BodyTagSupport {
    
	private static final long serialVersionUID = -7939924604770022677L;
	public static final String separator = ",";

    private String including = "";
	private String excluding = "";
	private String fromBean = "";
	private boolean mapping = false;
    
	/**
	 * Fields declared in the tag body; in getAllFields they override beanFields with the same
	 * name.
	 */
	protected transient Map<String, Field> fields  = null; //其为标签设置的字段 
	protected transient Map<String, Field> beanFields = null;//其为实体中映射的字段

    /**
     * FieldDesc的fromBean属性,其值为String类型。
     */
	public String getFromeBean() {
		return fromBean;
	}
	public void setFromBean(String fromBean) {
		this.fromBean = fromBean;
	}
	/**
	 * FieldDesc的including属性,其值为String类型
	 */
	public String getIncluding() {
		// Trimmed so that an attribute of only spaces counts as empty in getFieldsByBean.
		return including.trim();
	}
	public void setIncluding(String including) {
		this.including = including;
	}
	/**
	 * FieldDesc的excluding属性,其值为String类型
	 */
	public String getExcluding() {
		return excluding.trim();
	}
	public void setExcluding(String excluding) {
		this.excluding = excluding;
	}
    /**
     * 若fields容器中含有该field,则需要属于原生性的修改,原先无,则需要重新设置新的field
	 * 对Field进行设定 
	 */
	public void addField(Field field) {
		if(fields == null) {
			fields = new HashMap<String, Field>();
		}	
        if(fields.containsKey(field.getName())) {
        	Field orig = fields.get(field.getName());
        	if(field.getType() != null) {
        		orig.setType(field.getType());
        	}	
        	if(field.getDateFormat() != null) {
        		orig.setDateFormat(field.getDateFormat());
        	}
        	if(field.getDefaultValue() != null) {
        		orig.setDefaultValue(field.getDefaultValue());
        	}
        	if(field.getRule() != null) {
        		orig.setRule(field.getRule());
        	}
        	if(field.getMapping() != null) {
        		orig.setMapping(field.getMapping());
        	}
        	if(field.getSortDir() != null) {
        		orig.setSortDir(field.getSortDir());
        	}
		} else {
			fields.put(field.getName(), field);
		}
	}
    
    /**
     * Loads the bean class by name, so an unknown class throws ClassNotFoundException. The list is
     * split on commas with no trimming, so "a, b" looks for " b".
     */
    public Map<String, Field> getFieldsByBean() throws ClassNotFoundException {
    	Map<String, Field> fieldMap = FieldCache.getFieldMap(Class.forName(this.getFromeBean()), isMapping());
    	if(getExcluding().equals("") && getIncluding().equals("")) {
    		return fieldMap;
    	}
    	String[] including = null;
    	String[] excluding = null;
    	if((getExcluding() != null) && !(getExcluding().equals(""))) {
    		excluding = getExcluding().split(RecordTag.separator);
    	}
    	if(getIncluding() != null && !getIncluding().equals("")) {
    		including = getIncluding().split(RecordTag.separator);
    	}
    	Map<String, Field> retmap = new HashMap<String, Field>();
    	if(including != null) {
    		for(int i=0;i<including.length;i++) {
    			// A name in including that the bean lacks is still put, with a null value, and
    			// getAllFields then returns a null entry.
    			retmap.put(including[i], fieldMap.get(including[i]));
    		}
    	} else {
    		retmap.putAll(fieldMap);
    	}
    	// Excluding is applied after including, so a name in both is dropped; with "reason,status"
    	// included and "status" excluded only reason is left.
    	if(excluding != null) {
    		for(int i=0;i<excluding.length;i++) {
    			retmap.remove(excluding[i]);
    		}
    		return retmap;
    	}
    	return retmap;
    
    }

   
	public int doStartTag() throws JspException {
		//如果有记录，首先清空字段列表
		this.clear();
		try {
			if(this.fromBean != null && !"".equals(fromBean)) {
				this.beanFields = getFieldsByBean();
			}
		} catch(Exception e) {
			// Any failure to load the bean, including an unknown class, surfaces as a JspException
			// on the page.
			throw new JspException(e);
		}
		return EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspException {
		((DataSetTag)this.getParent()).addAllFields(this.getAllFields());
		return EVAL_PAGE;
	}
	
	public void clear() {
		fields = null;
		beanFields = null;
	}
	
	/**
	 * Bean fields go in first and tag fields are put after them, so a field declared in the tag
	 * replaces the bean field of the same name.
	 */
	public HashSet<Field> getAllFields() {
		HashMap<String, Field> allFields = new HashMap<String, Field>();
		if( beanFields != null) {
			allFields.putAll(beanFields);
		}
		
		if( fields != null){
			allFields.putAll(fields);
		}
		HashSet<Field> set = new HashSet<Field>();
		set.addAll(allFields.values());
		return set;
	}
	
	
	public boolean isMapping() {
		return mapping;
	}

	public void setMapping(boolean mapping) {
		this.mapping = mapping;
	}
	
}
