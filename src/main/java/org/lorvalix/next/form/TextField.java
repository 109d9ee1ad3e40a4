/*
 * Text input tag whose setters append validation and input entries to jsb. Its doEndTag, also
 * inherited by TextArea, writes a top-level field as a numbered init script or hands the field to
 * an enclosing Container or Column.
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
 * 文本框
 *
 */
public class TextField extends Field {
	private Log logger=LogFactory.getLog(getClass());
	private static final long serialVersionUID = -2859452284406296377L;
	
	public void setEnableKeyEvents(boolean enableKeyEvents){
		jsb.append("enableKeyEvents:").append(enableKeyEvents).append(",");
	}
	
	/**
	 * validator is written as a quoted string, so validator fn gives validator:'fn',.
	 */
	public void setValidator(String validator){
		jsb.append("validator:'").append(validator).append("',");
	}
	
	public void setSelectOnFocus(boolean selectOnFocus){
		jsb.append("selectOnFocus:").append(selectOnFocus).append(",");
	}
	
	public void setMinLengthText(String minLengthText){
		jsb.append("minLengthText:'").append(minLengthText).append("',");
	}
	
	/**
	 * minLength and maxLength are ints written bare, e.g. minLength:3,; nothing here checks one
	 * against the other.
	 */
	public void setMinLength(int minLength){
		jsb.append("minLength:").append(minLength).append(",");
	}
	
	public void setMaxLengthText(String maxLengthText){
		jsb.append("maxLengthText:'").append(maxLengthText).append("',");
	}
	
	/**
	 * maskRe is quoted too, so the pattern reaches the script as a string, not as a regular
	 * expression literal.
	 */
	public void setMaskRe(String maskRe){
		jsb.append("maskRe:'").append(maskRe).append("',");
	}
	
	public void setDisableKeyFilter(boolean disableKeyFilter){
		jsb.append("disableKeyFilter:").append(disableKeyFilter).append(",");
	}
	
	public void setVtype(String vtype){
		jsb.append("vtype:'").append(vtype).append("',");
	}
	
	public void setVtypeText(String vtypeText){
		jsb.append("vtypeText:'").append(vtypeText).append("',");
	}
	
	public void setMaxLength(int maxLength){
		jsb.append("maxLength:").append(maxLength).append(",");
	}
	
	public void setGrow(boolean grow){
		jsb.append("grow:").append(grow).append(",");
	}
	
	public void setEmptyText(String emptyText){
		jsb.append("emptyText:'").append(emptyText).append("',");
	}
	
	public void setBlankText(String blankText){
		jsb.append("blankText:'").append(blankText).append("',");
	}

	
	@Override
	public String getFullClassName() {
		return "L5.form.TextField";
	}
	
	@Override
	public String getXtype() {
		return "textfield";
	}
	@Override
	public int doEndTag() throws JspException {
		super.endAddListener();
		Object parent = getParent();
		if (getParent() == null) {
			try {
				// initnum counts top-level components per request: the first one finds it absent,
				// uses 0 and leaves 1 for the next.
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
		// The two parent checks are separate ifs, not else-if, and a null parent fails both, so a
		// stand-alone field is only printed and never added.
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
