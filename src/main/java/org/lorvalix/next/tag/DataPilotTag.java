/*
 * Renders a paging navigation component from JSP. doStartTag writes a placeholder div named by id,
 * then attribute setters and nested button tags fill the inherited jsb config and items list.
 * doEndTag closes listeners and items. At top level it emits a script defining
 * L5.initObj.dataPilot, which builds the object; when nested it hands itself to its enclosing
 * Region, BarTag or Container.
 */
package org.lorvalix.next.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.Component;
import org.lorvalix.next.Container;
import org.lorvalix.next.layout.Region;
import org.lorvalix.next.tag.panel.BarTag;
import org.lorvalix.next.util.Component2JS;

/**
 * 分页导航条标签.
 * 
 * <br/>
 * - id<br/>
 * - dataset<br/>
 * 
 */
public class DataPilotTag extends Container {
	private Log logger = LogFactory.getLog(this.getClass());
	private static final long serialVersionUID = 6057081816044464729L;
	private String id = null;
 
	
	@Override
	public void setId(String id) {
		// The JSP container sets the parent before any attribute, so getParent already tells
		// whether the tag is top level. Only then is renderTo set to the id, pointing at the div
		// written by doStartTag.
		jsb.append("id:'").append(id).append("',");
		if(this.getParent()==null){
			 jsb.append("renderTo:'").append(id).append("',");
		}
		this.id = id;
	}
	
	public void setDataset(String dataset) {
		jsb.append("dataset:'").append(dataset).append("',");
	}
	
	public void addbutton(DataPilotButtonTag component){
		// The list is started lazily, so a pilot with no buttons keeps items null and doEndTag
		// adds no END marker.
		if(items==null){
			items = new StringBuilder("[");
		}
		this.items.append(component.toJs()+",");
	}
	
	public int doStartTag() throws JspException {		
		try {
			pageContext.getOut().println("<div id=\"" + id + "\"></div>");
		} catch (IOException e) {
			logger.error(e);
		}
		// EVAL_BODY_INCLUDE runs the nested button tags, and each of them calls addbutton before
		// this tag's doEndTag.
		return EVAL_BODY_INCLUDE;
	}
	
	public int doEndTag() throws JspException{
		// 结束监听器配置
		super.endAddListener();
		
		// Listeners and items must be closed before Component2JS.parse reads this tag below.
		if ( this.items != null) {
			// 结束按钮列表
			this.addItems(Component.END);
		}
		if(this.getParent()==null){
			try {
				JspWriter out = pageContext.getOut();
				out.println("<script>");
				out.println("L5.initObj.dataPilot = function(){");				
				// The variable is local to the generated L5.initObj.dataPilot function and is
				// named after the id attribute.
				out.println("var " + this.id + " =" + Component2JS.parse(this)+";");
				out.println("};");
				out.println("</script>");
			} catch (IOException e) {
				logger.error(e);
			}		
		}else{
			doSetRegion();
		}		
		return EVAL_PAGE;
	}
	// 将自已注册到相应的位置
	private void doSetRegion() {
		Tag tag = getParent();
		// 自已是一个region面板，设置到attribute中，供Viewport解析用
		if (tag instanceof Region) {
			pageContext.setAttribute("region", this);
		} else if (tag instanceof BarTag) {
			BarTag bt = (BarTag)tag;
			// Writes this pilot's parsed object, followed by a comma, straight into the bar's
			// buffer.
			bt.sb.append(Component2JS.parse(this)).append(",");
		}else {
			// 向最近的Container容器种中添加组件
			Container container = this.getLatestContainer();
			container.addItems(this);
		}
	}
	/**
	 * 获取最近的一个容器
	 * 
	 * @return
	 */
	private Container getLatestContainer() {
		Tag container = this.getParent();
		while (!(container instanceof Container)) {
			container = container.getParent();
		}
		return (Container) container;
	}

	@Override
	public String getFullClassName() {
		return "L5.DataPilot";
	}

	@Override
	public String getXtype() {
		return "DataPilot";
	}
}
