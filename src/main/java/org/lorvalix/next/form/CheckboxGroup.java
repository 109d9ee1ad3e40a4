/*
 * JSP tag for a group of checkboxes, built by appending setter values to the config buffer. At the
 * end tag it is emitted as a numbered init script when it has no parent tag, or attached to an
 * enclosing container or grid column.
 */
package org.lorvalix.next.form;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.Container;
import org.lorvalix.next.grid.Column;
import org.lorvalix.next.util.Component2JS;

/**
 * The Checkboxgroup class provides a standard Checkbox group.
 * 
 * 
 */
public class CheckboxGroup extends Field  {
	private Log logger = LogFactory.getLog(this.getClass());
	private static final long serialVersionUID = 3315287445579571934L;

	public void setItems(String items) {
		// items is inserted raw, so it must already be a JavaScript expression such as an array
		// literal.
		jsb.append("items:" + items + ",");
	}

	public void setColumns(int columns) {
		jsb.append("columns:" + columns + ",");
	}

	public void setBlankText(String blankText) {
		jsb.append("blankText:'" + blankText + "',");
	}
	
	public String getFullClassName(){
		return "L5.form.CheckboxGroup";
	}

	public String getXtype(){
		return "checkboxgroup";
	}

	public int doEndTag() throws JspException{
		super.endAddListener();
    	Object object = this.getParent();
  	  	if(this.getParent() == null){
  	  		try{
	  	  		// Shares the initnum request attribute with the other field tags, so the init
	  	  		// functions on one page keep distinct numbers.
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
		// A parent that is neither a container nor a column gets nothing.
		if(object instanceof Column){
			Column column = (Column)this.getParent();
			column.setEditor(Component2JS.parse(this));
		}
		return EVAL_PAGE;
	}

}
