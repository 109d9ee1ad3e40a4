/*
 * Rich text editor tag. Each enable setter and the two link-text setters append one config entry
 * to jsb. doEndTag either prints the component as a numbered init function or passes it to an
 * enclosing Container or Column, the same way the other field tags here do.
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
 * 富文本框
 *
 */
public class HtmlEditor extends Field{
	private Log logger=LogFactory.getLog(getClass());
	private static final long serialVersionUID = 1504761798099834649L;
	
	/**
	 * Booleans are written bare, e.g. false gives enableSourceEdit:false, with a trailing comma.
	 * Each call appends, so setting an attribute twice writes the key twice.
	 */
	public void setEnableSourceEdit(boolean enableSourceEdit){
		jsb.append("enableSourceEdit:").append(enableSourceEdit).append(",");
	}
	 
	public void setEnableLists(boolean enableLists){
		jsb.append("enableLists:").append(enableLists).append(",");
	}
	
	public void setEnableLinks(boolean enableLinks){
		jsb.append("enableLinks:").append(enableLinks).append(",");
	}
	
	public void setEnableFormat(boolean enableFormat){
		jsb.append("enableFormat:").append(enableFormat).append(",");
	}
	
	public void setEnableFontSize(boolean enableFontSize){
		jsb.append("enableFontSize:").append(enableFontSize).append(",");
	}
	
	public void setEnableFont(boolean enableFont){
		jsb.append("enableFont:").append(enableFont).append(",");
	}
	
	public void setEnableColors(boolean enableColors){
		jsb.append("enableColors:").append(enableColors).append(",");
	}
	
	public void setEnableAlignments(boolean enableAlignments){
		jsb.append("enableAlignments:").append(enableAlignments).append(",");
	}
	
	/**
	 * String values go inside single quotes: defaultLinkValue x gives defaultLinkValue:'x',.
	 */
	public void setDefaultLinkValue(String defaultLinkValue){
		jsb.append("defaultLinkValue:'").append(defaultLinkValue).append("',");
	}
	
	public void setCreateLinkText(String createLinkText){
		jsb.append("createLinkText:'").append(createLinkText).append("',");
	}

	
	@Override
	public String getFullClassName() {
		return "L5.form.HtmlEditor";
	}
	
	@Override
	public String getXtype() {
		return "htmleditor";
	}
	@Override
	public int doEndTag() throws JspException {
		// The superclass's endAddListener runs first, before the component is parsed into script
		// in any branch.
		super.endAddListener();
		Object parent = getParent();
		if (getParent() == null) {
			try {
				// The counter is read, defaulting to 0, and written back raised by one before
				// anything is printed, so its number is used up even if the write then fails.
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
