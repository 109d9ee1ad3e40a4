/*
 * Root page tag. On start it refuses to run inside any parent tag, names itself L5.getBody() and
 * asks for its body to be buffered. On end it passes any collected items to addItems with
 * Component.END. It then writes the whole component, converted to JavaScript, as the body of a
 * numbered init function inside a script block.
 */
package org.lorvalix.next;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.taglib.Messages;
import org.lorvalix.next.util.Component2JS;

/*
 * 这个标签为整个页面的根标签，所有的标签都必须在这个标签里面，并且这个标签必须为最外围的标签，否则会出错
 */
public class Viewport extends Container {

	private Log logger = LogFactory.getLog(this.getClass());

	private static final long serialVersionUID = -2586246032800714756L;

	public String getFullClassName() {
		return "L5.Viewport";
	}

	public String getXtype() {
		return "viewport";
	}

	public int doEndTag() throws JspException {
		if (items != null) {
			addItems(Component.END);
		}

		try {
			// initnum counts the viewports emitted in this request: the first one writes fun0 and
			// stores 1, and a second one writes fun1.
			Integer initnum = (Integer) pageContext.getRequest().getAttribute(
					"initnum");
			if (initnum == null) {
				initnum = 0;
			}
			pageContext.getRequest().setAttribute("initnum", initnum + 1);
			pageContext.getOut().println("<script>L5.initObj.fun" + initnum + "=function(){");
			pageContext.getOut().println(Component2JS.parse(this) + ";");
			pageContext.getOut().println("};</script>");
		} catch (IOException e) {
			// A failed write is only logged, and the rest of the page is still evaluated.
			logger.error(e);
		}
		return EVAL_PAGE;
	}

	public int doStartTag() throws JspException {
		if (getParent() != null) {
			throw new IllegalStateException(
					Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.TAGLIB.012",
							"Viewport must be the top tag."));
		}

		setName("L5.getBody()");// viewport的id要为"L5.getBody()";

		return EVAL_BODY_BUFFERED;
	}

}
