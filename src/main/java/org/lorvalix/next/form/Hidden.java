/*
 * Hidden field tag reporting L5.form.Hidden and xtype hidden. At doEndTag it either prints its own
 * script or hands itself to the enclosing tag.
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
 * 隐藏域
 *
 */
public class Hidden  extends Field{
	private Log logger=LogFactory.getLog(getClass());
	private static final long serialVersionUID = -8468411430546749351L;

	/**
	 * 返回全类名
	 */
	@Override
	public String getFullClassName() {
		return "L5.form.Hidden";
	}
	
	@Override
	public String getXtype() {
		return "hidden";
	}

	@Override
	public int doEndTag() throws JspException {
		super.endAddListener();
		Object parent = getParent();
		if (getParent() == null) {
			try {
				// initnum is a request attribute shared with the other tags here that read it. It
				// defaults to 0 and is stored back raised by one before printing, so the first
				// top-level component in a request becomes L5.initObj.fun0 and the next becomes
				// fun1.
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
		// A Container parent gets the tag through addItems, and a Column parent gets the parsed
		// script as its editor; any other parent gets nothing.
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
