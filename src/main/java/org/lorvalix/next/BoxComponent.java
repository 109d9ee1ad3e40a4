/*
 * Base for sized and positioned components. Each setter appends one "key:value," fragment to the
 * inherited jsb buffer, and the trailing comma is what lets toJavaScript close the literal. Size
 * strings are quoted only when they hold a percent sign; everything else is emitted as a bare
 * JavaScript number or boolean.
 */
package org.lorvalix.next;

/**
 * 盒模型组件基类
 */
public abstract class BoxComponent extends Component{
	
	/**
	 * 自定义高度
	 * @param autoHeight
	 */
	public void setAutoHeight(boolean autoHeight){
		this.jsb.append(new StringBuilder("autoHeight:").append(autoHeight).append(",").toString());
	}
	
	/**
	 * 自定义宽度
	 * @param autoWidth
	 */
	public void setAutoWidth(boolean autoWidth){
		this.jsb.append(new StringBuilder("autoWidth:").append(autoWidth).append(",").toString());
	}
	
	/**
	 * 组件的高度
	 * @param height
	 */
	public void setHeight(String height){
		// A value holding "%" is quoted and any other value is emitted raw. For example, "100%"
		// gives height:'100%', and "200" gives height:200,. A null height throws
		// NullPointerException.
		if(height.indexOf("%")!=-1){
			this.jsb.append(new StringBuilder("height:'").append(height).append("',").toString());
		}else{
			this.jsb.append(new StringBuilder("height:").append(height).append(",").toString());
		}
	}
	
	/**
	 * 组件的横坐标
	 * @param pageX
	 */
	public void setPageX(int pageX){
		this.jsb.append(new StringBuilder("pageX:").append(pageX).append(",").toString());
	}
	
	/**
	 * 组件的纵坐标
	 * @param pageY
	 */
	public void setPageY(int pageY){
		this.jsb.append(new StringBuilder("pageY:").append(pageY).append(",").toString());
	}
	
	/**
	 * 组件的屏幕区块
	 * @param region
	 */
	public void setRegion(String region){
		// The region name is wrapped in single quotes without escaping.
		this.jsb.append(new StringBuilder("region:'").append(region).append("',").toString());
	}
	
	/**
	 * 组件横坐标
	 * @param x
	 */
	public void setX(int x){
		this.jsb.append(new StringBuilder("x:").append(x).append(",").toString());
	}
	
	/**
	 * 组件的Y坐标
	 * @param y
	 */
	public void setY(int y){
		this.jsb.append(new StringBuilder("y:").append(y).append(",").toString());
	}
	
	/**
	 * 组件的宽度
	 * @param width
	 */
	public void setWidth(String width){
		// Follows the same rule as setHeight. For example, "50%" becomes width:'50%', and "300"
		// becomes width:300,.
		if(width.indexOf("%")!=-1){
			this.jsb.append(new StringBuilder("width:'").append(width).append("',").toString());		
		}else{
			this.jsb.append(new StringBuilder("width:").append(width).append(",").toString());
		}
	}
}
