/*
 * JSP tag for a date input with a picker. Setters append bounds, formats, disabled days and dates,
 * and defaults to the config buffer, and doEndTag serializes it once the body is done. Without a
 * parent tag it writes a numbered init function into the page; under a container it becomes an
 * item, and under a grid column it becomes the column's editor.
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
 * Provides a date input field with a L5.DatePicker dropdown and automatic date validation.
 * 
 */
public class DateField extends TriggerField {
	private Log logger = LogFactory.getLog(this.getClass());
	private static final long serialVersionUID = 7657504334617287851L;

	public void setMinValue(String minValue){
		// Bounds, texts and formats are wrapped in single quotes and passed as strings for the
		// client to parse.
		jsb.append("minValue:'" + minValue + "',");
	}
	
	public void setMinText(String minText){
		jsb.append("minText:'" + minText + "',");
	}
	
	public void setMaxValue(String maxValue){
		jsb.append("maxValue:'" + maxValue + "',");
	}
	
	public void setMaxText(String maxText){
		jsb.append("maxText:'" + maxText + "',");
	}
	
	public void setShowToday(boolean showToday){
		jsb.append("showToday:" + showToday + ",");
	}
	
	public void setFormat(String format){
		jsb.append("format:'" + format + "',");
	}
	
	public void setDisabledDaysText(String disabledDaysText){
		jsb.append("disabledDaysText:'" + disabledDaysText + "',");
	}
	
	public void setDisabledDays(String disabledDays){
		// disabledDays and disabledDates are appended without quotes, so callers pass JavaScript
		// literals such as an array.
		jsb.append("disabledDays:" + disabledDays + ",");
	}
	
	public void setDisabledDatesText(String disabledDatesText){
		jsb.append("disabledDatesText:'" + disabledDatesText + "',");
	}
	
	public void setDisabledDates(String disabledDates){
		jsb.append("disabledDates:" + disabledDates + ",");
	}
	
	public void setAltFormats(String altFormats){
		jsb.append("altFormats:'" + altFormats + "',");
	}
	
	public void setDefaultDate(String defaultDate){
		jsb.append("defaultDate:'" + defaultDate + "',");
	}
	
	public String getFullClassName(){
		return "L5.form.DateField";
	}
	
	public  String getXtype(){
		return "datefield";
	}
    
	public int doEndTag() throws JspException {
		super.endAddListener();
    	Object object = this.getParent();
  	  	if(this.getParent()==null){
  	  		try{
	  	  		Integer initnum = (Integer)pageContext.getRequest().getAttribute("initnum");
	  	  		if(initnum == null)
	  	  			initnum = 0;
	  	  		// The counter is stored back before writing, so a later tag on the same request
	  	  		// gets the next number. For example, a page with a bare form field followed by
	  	  		// this date field yields fun0 and fun1.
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
			column.setEditor(Component2JS.parse(this));
		}
		return EVAL_PAGE;
	}
}
