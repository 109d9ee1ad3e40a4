/*
 * JSP tag for a checkbox. Each setter appends a key/value fragment to the jsb config buffer. At
 * the end tag the finished component is either written as a standalone init script or handed to
 * the enclosing tag. For a top-level box with a name, doStartTag emits a placeholder div, which
 * the renderTo set in setName points at.
 */
package org.lorvalix.next.form;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.Container;
import org.lorvalix.next.grid.Column;
import org.lorvalix.next.util.Component2JS;

/*****
 *The Checkbox class provides a standard Checkbox field that has support for Ext.form.Radio grouping and an optional label to be rendered beside the field's checkbox element.
 * 
 * 
 */
public class CheckBox extends Field {
	private Log logger = LogFactory.getLog(this.getClass());
	private static final long serialVersionUID = 5146848498193000193L;

	/**
	 * 处理类型
	 * @param handler
	 */
	public void setHandler(String handler){
		jsb.append("handler:" + handler + ",");
	}

	public void setInputValue(String inputValue){
		jsb.append("inputValue:'" + inputValue + "'," );
	}
	
	public void setChecked(boolean checked){
		jsb.append("checked:" + checked +",");
	}
	
	/**
	 * 所附带的内容
	 * @param boxLabel
	 */
	public void setBoxLabel(String boxLabel){
		jsb.append("boxLabel:'" + escapeJs(boxLabel) + "',");
	}
	
	public String getFullClassName(){
		return "L5.form.Checkbox";
	}

	public String getXtype(){
		return "checkbox";
	}
	
	public int  doStartTag() throws JspException{
    	try{
    		 if(this.name != null && this.getParent()==null)
	        	  pageContext.getOut().println("<"+"div id=\"" + name + "\"" + ">"+"<"+"/div" + ">");
        }catch(IOException e){
      	  logger.error(e);
        }
		// 2 equals BodyTag.EVAL_BODY_BUFFERED in the JSP API.
		return 2;
	}
	
	public int doEndTag() throws JspException{
		super.endAddListener();
    	Object object = this.getParent();
  	  	if(object == null){
  	  		try{
	  	  		// A request-wide counter numbers each top-level component's init function: the
	  	  		// first becomes L5.initObj.fun0, and the counter moves to 1 for the next.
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
		// Inside a container the box becomes one of its items; inside a grid column its serialized
		// config becomes the column editor.
		if(object instanceof Container){
			Container container = (Container)object;
			container.addItems(this);
		}else if(object instanceof Column){
			Column column = (Column)object;
			column.setEditor(Component2JS.parse(this));
		}
		return EVAL_PAGE;
	}

}
