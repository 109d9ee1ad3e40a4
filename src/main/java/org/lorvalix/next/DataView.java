/*
 * Tag for an L5.DataView, a templated view bound to a dataset. Setters add config fragments to the
 * inherited buffer. At the end tag, pending listeners are merged, the trimmed tag body becomes an
 * XTemplate, and the finished view is handed to the enclosing Container as an item.
 */
package org.lorvalix.next;

import javax.servlet.jsp.JspException;

import org.lorvalix.next.util.StringUtil;

public class DataView extends BoxComponent {

	private static final long serialVersionUID = 9159594870704154177L;

	public void setPrepareData(String prepareData){
		// Emitted raw, so the value must be a script expression, such as a function name.
		this.jsb.append(new StringBuilder("prepareData:").append(prepareData).append(",").toString());
	}
	public void setTrackOver(boolean trackOver){
		this.jsb.append(new StringBuilder("trackOver:").append(trackOver).append(",").toString());
	}
	public void setTpl(String tpl){
		// Emitted raw; a body template from doEndTag is appended as a second tpl entry.
		this.jsb.append(new StringBuilder("tpl:").append(tpl).append(",").toString());
	}
	/**
	 * Emits a ternary that is evaluated in the browser. For example, "ds" gives dataset:typeof ds
	 * == 'object'?ds:L5.DatasetMgr.lookup('ds'),. This uses the variable when it holds an object
	 * and otherwise looks the name up.
	 */
	public void setDataset(String dataset){
		this.jsb.append(new StringBuilder("dataset:typeof ").append(dataset).append(" == 'object'?").append(dataset)
								.append(":L5.DatasetMgr.lookup('").append(dataset).append("'),").toString());
	}
	public void setSimpleSelect(boolean simpleSelect){
		this.jsb.append(new StringBuilder("simpleSelect:").append(simpleSelect).append(",").toString());
	}
	public void setSelectedClass(String selectedClass){
		this.jsb.append(new StringBuilder("selectedClass:'").append(selectedClass).append("',").toString());
	}
	public void setOverClass(String overClass){
		this.jsb.append(new StringBuilder("overClass:'").append(overClass).append("',").toString());
	}
	public void setMultiSelect(boolean multiSelect){
		this.jsb.append(new StringBuilder("multiSelect:").append(multiSelect).append(",").toString());
	}
	public void setLoadingText(String loadingText){
		this.jsb.append(new StringBuilder("loadingText:'").append(loadingText).append("',").toString());
	}
	public void setItemSelector(String itemSelector){
		this.jsb.append(new StringBuilder("itemSelector:'").append(itemSelector).append("',").toString());
	}
	public void setEmptyText(String emptyText){
		this.jsb.append(new StringBuilder("emptyText:'").append(emptyText).append("',").toString());
	}
	public void setDeferEmptyText(boolean deferEmptyText){
		this.jsb.append(new StringBuilder("deferEmptyText:").append(deferEmptyText).append(",").toString());
	}
	
	@Override
	public String getFullClassName() {
		return "L5.DataView";
	}
	
	@Override
	public String getXtype() {
		return "dataview";
	}
	
	/**
	 * Listeners are merged first, because addItems serializes the buffer right away.
	 */
	public int doEndTag() throws JspException {
		super.endAddListener();
		// bodyContent is non-null only when the tag had a body. The trimmed, parsed text is placed
		// inside a single-quoted XTemplate argument.
		if(bodyContent!=null){
			String html=StringUtil.parse(bodyContent.getString().trim());
			jsb.append(new StringBuilder("tpl:new L5.XTemplate('").append(html).append("'),").toString());
		}
		
		// The direct parent must be a Container. A missing parent throws NullPointerException, and
		// any other tag type throws ClassCastException.
		Container parent=(Container)getParent();
		parent.addItems(this);
		return EVAL_PAGE;
	}
}
