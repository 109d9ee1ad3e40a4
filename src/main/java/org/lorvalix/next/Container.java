/*
 * Base for tags that hold child components. Besides the layout setters, it builds an "items:[...]"
 * array from child tags. Each child calls addItems(child) at its end tag, and the container closes
 * the list with addItems(Component.END) before serializing itself. Children are serialized into
 * the array, or referenced by cmpRef, in the order their end tags run.
 */
package org.lorvalix.next;

import org.lorvalix.next.grid.EditorGridPanel;
import org.lorvalix.next.grid.GridPanel;

/**
 * 容器基类
 */
public abstract class Container extends BoxComponent{

	public void setActiveItem(String activeItem){
		this.jsb.append(new StringBuilder("activeItem:'").append(activeItem).append("',").toString());
	}
	
	public void setDefaultType(String defaultType){
		this.jsb.append(new StringBuilder("defaultType:'").append(defaultType).append("',").toString());
	}
	
	/**
	 * A null or empty value is skipped; otherwise it is emitted raw as a script expression.
	 */
	public void setDefaults(String defaults){
		if(defaults ==null || "".equals(defaults)){
			return ;
		}
		this.jsb.append(new StringBuilder("defaults:").append(defaults).append(",").toString());
	}
	
	public void setHideBorders(boolean hideBorders){
		this.jsb.append(new StringBuilder("hideBorders:").append(hideBorders).append(",").toString());
	}
	
	/**
	 * Pending child array text such as "[{...},{...},". It is null between lists.
	 */
	public StringBuilder items=null;
	
	/**
	 * 每个子组件用标签来配置
	 * @param child
	 */
	public Container addItems(Component child){
		// Children of grid panels are never added to items.
		if(this instanceof GridPanel || this instanceof EditorGridPanel){
			//如果是在GridPanel或EditorGridPanel里面定义了组件，说明是它的bbar或tbar或plugins，所以直接返回
			return this;
		}
		if(items==null)
			items=new StringBuilder("[");
		// Closing with END: "[a,b," becomes "[a,b]", an empty "[" becomes "[]", and the result is
		// appended as items:[...], before the buffer is reset to null.
		if(child==Component.END){
			if(items.length() > 1)
				items.setCharAt(items.length() - 1, ']');
			else
				items.append(']');
			this.jsb.append(new StringBuilder("items:").append(items.toString()).append(",").toString());
			items = null;
		}else{
			// The default xtype is written into the child's own buffer before it is serialized,
			// and only when no xtype was set explicitly.
			if(child.xtype==null&&child.getXtype()!=null)
				child.jsb.append(new StringBuilder("xtype:'").append(child.getXtype()).append("',").toString());
			
			// A non-empty cmpRef inserts that name as a raw reference, and the child's buffer is
			// left unserialized. Otherwise toJavaScript serializes the child and resets its
			// buffer.
			if(child.cmpRef != null && !"".equals(child.cmpRef))
				this.items.append(new StringBuilder(child.cmpRef).append(",").toString());
			else
				this.items.append(new StringBuilder(child.toJavaScript()).append(",").toString());
		}
		return this;
	}
	
	public void setLayout(String layout){
		this.jsb.append(new StringBuilder("layout:'").append(layout).append("',").toString());
	}
	
	//--------------------------------------------------------------------
	//layout为table时可设置
	//--------------------------------------------------------------------
	
	public void setColspan(String colspan){
		this.jsb.append(new StringBuilder("colspan:").append(colspan).append(",").toString());
	}
	
	public void setRowspan(String rowspan){
		this.jsb.append(new StringBuilder("rowspan:").append(rowspan).append(",").toString());
	}
	
	//--------------------------------------------------------------------
	//layout为column时可设置
	//--------------------------------------------------------------------	
	/**
	 * 设置列宽，以%结尾时换算为小数
	 * @param columnWidth
	 */
	public void setColumnWidth(String columnWidth){
		// A percent value becomes a fraction. For example, "50%" gives 50.0 / 100, written as
		// columnWidth:'0.5'. A non-numeric prefix throws NumberFormatException, and other values
		// are quoted as given.
		if(columnWidth.endsWith("%")){
			columnWidth = columnWidth.substring(0, columnWidth.length()-1);
			double tempWidth = Double.valueOf(columnWidth);
		    this.jsb.append(new StringBuilder("columnWidth:'").append(tempWidth/100).append("',").toString());
		}else{
			this.jsb.append(new StringBuilder("columnWidth:'").append(columnWidth).append("',").toString());
		} 
	}
}
