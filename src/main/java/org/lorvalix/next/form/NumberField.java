/*
 * Number input tag. Its limit, message and decimal setters each append one entry to jsb, with
 * numbers and booleans written bare and texts single-quoted. doEndTag emits or attaches the
 * component exactly as TextField does.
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
 * 数字框
 *
 */
public class NumberField extends Field{
	private Log logger=LogFactory.getLog(getClass());
	private static final long serialVersionUID = -2462669143025062332L;
	
	/**
	 * Limits are ints, so minValue 5 writes minValue:5, and a fractional bound can't be given
	 * through this attribute.
	 */
	public void setMinValue(int minValue){
		jsb.append("minValue:").append(minValue).append(",");
	}
	 
	public void setMinText(String minText){
		jsb.append("minText:'").append(minText).append("',");
	}
	
	/**
	 * Nothing here compares maxValue with minValue; both are written as given.
	 */
	public void setMaxValue(int maxValue){
		jsb.append("maxValue:").append(maxValue).append(",");
	}
	
	public void setMaxText(String maxText){
		jsb.append("maxText:'").append(maxText).append("',");
	}
	
	public void setNanText(String nanText){
		jsb.append("nanText:'").append(nanText).append("',");
	}
	
	public void setBaseChars(String baseChars){
		jsb.append("baseChars:'").append(baseChars).append("',");
	}
	
	public void setAllowNegative(boolean allowNegative){
		jsb.append("allowNegative:").append(allowNegative).append(",");
	}
	
	/**
	 * Precision 2 writes decimalPrecision:2, as a bare number.
	 */
	public void setDecimalPrecision(int decimalPrecision){
		jsb.append("decimalPrecision:").append(decimalPrecision).append(",");
	}
	
	public void setAllowDecimals(boolean allowDecimals){
		jsb.append("allowDecimals:").append(allowDecimals).append(",");
	}


	
	@Override
	public String getFullClassName() {
		return "L5.form.NumberField";
	}
	
	@Override
	public String getXtype() {
		return "numberfield";
	}
	@Override
	public int doEndTag() throws JspException {
		super.endAddListener();
		Object parent = getParent();
		// A null parent means the tag stands alone on the page, so its script is wrapped as
		// L5.initObj.funN=function(){...}; inside a script element, with N taken from initnum.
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
				// A write failure is logged, and the method still returns with initnum already
				// raised.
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
