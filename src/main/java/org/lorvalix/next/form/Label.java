/*
 * Label tag built on BoxComponent rather than Field. forId, html and text become single-quoted jsb
 * entries, and doEndTag places the label in the page the way the field tags do.
 */
package org.lorvalix.next.form;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.BoxComponent;
import org.lorvalix.next.Container;
import org.lorvalix.next.grid.Column;
import org.lorvalix.next.util.Component2JS;

/**
 * 标签
 *
 */
public class Label extends BoxComponent{
	private Log logger=LogFactory.getLog(getClass());
	private static final long serialVersionUID = -1245220065032126017L;
	
	/**
	 * Each call appends one quoted entry, e.g. forId name1 gives forId:'name1',.
	 */
	public void setForId(String forId){
		jsb.append("forId:'").append(forId).append("',");
	}
	
	public void setHtml(String html){
		jsb.append("html:'").append(html).append("',");
	}
	
	public void setText(String text){
		jsb.append("text:'").append(text).append("',");
	}
	
	@Override
	public String getFullClassName() {
		return "L5.form.Label";
	}
	
	@Override
	public String getXtype() {
		return "label";
	}
	/**
	 * initnum is one request attribute shared with the field tags, so a top-level label followed
	 * by a top-level text field on one page get consecutive numbers, fun0 then fun1. A label
	 * inside a Column becomes that column's editor script.
	 */
	@Override
	public int doEndTag() throws JspException {
		super.endAddListener();
		Object parent = getParent();
		if (getParent() == null) {
			try {
				Integer initnum = (Integer) pageContext.getRequest()
						.getAttribute("initnum");
				if(initnum==null){
					initnum=0;
				}
				pageContext.getRequest().setAttribute("initnum", initnum+1);
				pageContext.getOut().println(
						"<script>L5.initObj.fun" + initnum + "=function(){");
				pageContext.getOut().println(Component2JS.parse(this)+";");
				pageContext.getOut().println("};</script>");
			} catch (IOException e) {
				logger.error(e);
			}

		}
		if(parent instanceof Container){
			Container container = (Container) getParent();
			container.addItems(this);
		}
		if(parent instanceof Column){
			Column column = (Column) getParent();
			column.setEditor(Component2JS.parse(this));
		}
		
		return 6;
	}

}
