package org.lorvalix.next.form;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.Container;
import org.lorvalix.next.grid.Column;
import org.lorvalix.next.util.Component2JS;

/**
 * <p>
 * A combobox control with support for autocomplete, remote-loading, and many other features.
 * <p>
 */

public class ComboBox extends TriggerField {
	private Log logger = LogFactory.getLog(this.getClass());
	private static final long serialVersionUID = -3204135579695935372L;
	private String displayField = null;//用户需给定数据字典
	private String dataset = null;//用户需给定dataset,依据displayField取字典项
	private String transform = null; //当选择下拉框填充标签时，直接从对应的元素上提取options的值
    private StringBuilder render = null;//只是用render
	
	/**
	 * An optional CSS class to add to the combo's dropdown list element
	 * @param listClass
	 */
	public void setListClass(String listClass) {
		jsb.append("listClass:'" + listClass + "',");
	}

	/**
	 * The text to display in the field if the get value is not found in the store
	 * @param valueNotFoundText
	 */
	public void setValueNotFoundText(String valueNotFoundText) {
		jsb.append("valueNotFoundText:'" + valueNotFoundText + "',");
	}

	public void setValueField(String valueField) {
		jsb.append("valueField:'" + valueField + "',");
	}

	/**
	 * The length of time in milliseconds to wait until the typeahead text is displayed if typeAhead = true
	 * @param typeAheadDelay
	 */
	public void setTypeAheadDelay(int typeAheadDelay) {
		// Milliseconds, written unquoted.
		jsb.append("typeAheadDelay:" + typeAheadDelay + ",");
	}

	/**
	 * True to populate and autoselect the remainder of the text being typed after a configurable delay (typeAheadDelay) if it matches a known value
	 * @param typeAhead
	 */
	public void setTypeAhead(boolean typeAhead) {
		jsb.append("typeAhead:" + typeAhead + ",");
	}

	/**
	 * 
	 * @param minChars  The minimum number of characters the user must type before autocomplete and typeAhead activate
	 */
	public void setMinChars(int minChars) {
		jsb.append("minChars:" + minChars + ",");
	}

	public void setTriggerAction(String triggerAction) {
		jsb.append("triggerAction:'" + triggerAction + "',");
	}

	public void setTransform(String transform){
		// Also kept in a field because doEndTag builds the column renderer from it.
		this.transform = transform;
		jsb.append("transform:'" + transform + "',");
	}
	
	public void setDataset(String dataset){
		this.dataset = dataset;
		jsb.append("dataset:'" + dataset + "',");
	}
	
	public void setQueryParam(String queryParam) {
		jsb.append("queryParam:'" + queryParam + "',");
	}

	public void setPageSize(int pageSize) {
		jsb.append("pageSize:" + pageSize + ",");
	}

	public void setMode(String mode) {
		jsb.append("mode:'" + mode + "',");
	}

	public void setLoadingText(String loadingText) {
		jsb.append("loadingText:'" + loadingText + "',");
	}

	public void setLazyRender(boolean lazyRender) {
		jsb.append("lazyRender:" + lazyRender + ",");
	}

	public void setLazyInit(boolean lazyInit) {
		jsb.append("lazyInit:" + lazyInit + ",");
	}

	public void setHiddenId(String hiddenId) {
		jsb.append("hiddenId:'" + hiddenId + "',");
	}

	public void setHandleHeight(int handleHeight) {
		jsb.append("handleHeight:" + handleHeight + ",");
	}

	/**
	 * True to restrict the selected value to one of the values in the list, false to allow the user to set arbitrary text into the field
	 * @param forceSelection
	 */
	public void setForceSelection(boolean forceSelection) {
		jsb.append("forceSelection:" + forceSelection + ",");
	}

	public void setHiddenValue(String hiddenValue) {
		jsb.append("hiddenValue:'" + hiddenValue + "',");
	}

	public void setHiddenName(String hiddenName) {
		jsb.append("hiddenName:'" + hiddenName + "',");
	}

	public void setDisplayField(String displayField) {
		this.displayField = displayField;
		jsb.append("displayField:'" + displayField + "',");
	}

	/**
	 * The text query to send to the server to return all records for the list with no filtering
	 * @param allQuery
	 */
	public void setAllQuery(String allQuery) {
		jsb.append("allQuery:'" + allQuery + "',");
	}

	/**
	 * false to prevent the user from typing text directly into the field, just like a traditional select
	 * @param typeAble
	 */
	public void setTypeAble(boolean typeAble) {
		jsb.append("typeAble:" + typeAble + ",");
	}
	
	public String getFullClassName(){
		return "L5.form.ComboBox";
	}

	public String getXtype(){
		return "combo";
	}

	/**
	 * Top-level combos get an init function, and a Container parent gets the combo as an item. A
	 * Column parent gets it as the editor, plus a renderer unless one is already set.
	 */
	public int doEndTag() throws JspException{
		super.endAddListener();
    	Object object = this.getParent();
  	  	if(this.getParent()==null){
  	  		try{
  	  		Integer initnum = (Integer)pageContext.getRequest().getAttribute("initnum");
  	  		if(initnum == null)
  	  			initnum = 0;
  	  		pageContext.getRequest().setAttribute("initnum", initnum + 1);
  	  		pageContext.getOut().println("<"+"script" + ">"+"L5.initObj.fun"+initnum+"=function(){");
  	  		pageContext.getOut().println(Component2JS.parse(this) + ";");
  	  		pageContext.getOut().println("};"+"<"+"/script" + ">");	
  	  		}catch(IOException e){
  	  			logger.error(e);
  	  		}
  	  	}
		if(object instanceof Container){
			Container container = (Container)this.getParent();
			container.addItems(this);
		}
		
		if(object instanceof Column){
			Column column = (Column)this.getParent();
			// The renderer is generated only when the column has none and no transform is set. It
			// looks up the record by id in the named dataset and shows displayField, or 'text'
			// when displayField was not given.
			if(!column.hasRender && transform==null){
			     render = new StringBuilder();
			     render.append("function(recordId){");
			     // dataset is inserted as is; if setDataset was never called, the generated code
			     // looks up 'null'.
			     render.append("var dataset=L5.DatasetMgr.lookup('"+dataset+"');");
			     render.append("var record=dataset.getById(recordId);");
			     render.append("if(record){");
			     if(displayField!=null){
			    	 render.append("var text = record.get('"+displayField+"');");
			     }else{
			    	 render.append("var text = record.get('text');");
			     }
			     render.append("var htmlValue = /\\<|\\>/;");//process the dataset values when preventScriptInjection is true
			     // Text containing < or > is HTML-encoded only when L5.preventScriptInjection is
			     // true. A missing record renders as an empty string.
			     render.append("if(L5.preventScriptInjection==true && htmlValue.test(text)) {");
			     render.append("text = L5.util.Format.htmlEncode(text);");
			     render.append("}");
			     render.append("return text;");
			     render.append("}else{");
			     render.append("return '';");
			     render.append("}");
			     render.append("}");
			     column.setRenderer(render.toString());
			}
			column.setEditor(Component2JS.parse(this));
		}
		
		//属性清空
		clear();
		return EVAL_PAGE;
	}
	
	private void clear(){
		this.displayField = null;
		this.render = null;
		this.dataset = null;
		this.transform = null;
	}
}
