/*
 * Collects the scripts produced by nested DataSetTag handlers and writes them into one script
 * element at the end tag. Dataset constructors go inside an L5.initObj function and preloaded data
 * inside an L5.loadData function.
 */
package org.lorvalix.next.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Description: Dataset定义标签集</p>
 */
public class DataSets extends BodyTagSupport {

	private Log logger = LogFactory.getLog(getClass());
	
	private static final long serialVersionUID = 5963900142759523368L;
	
	private transient List<String> dataset = null;
	
	private transient List<String> jsondata = null;

	public void addDataSetJS(String datsetjs) {
		if (dataset == null) {
			dataset = new ArrayList<String>();
		}
	    dataset.add(datsetjs);
    }

	public void addJsonData(String data) {
		if (jsondata == null) {
			jsondata = new ArrayList<String>();
		}
		jsondata.add(data);
	}
	
	public int doEndTag() throws JspException {
		// initnum counts DataSets blocks per request, so the first block defines fun0 and the
		// second fun1, and their functions do not overwrite each other.
		Integer initnum = (Integer)pageContext.getRequest().getAttribute("initnum");
		if (initnum == null) {
			initnum = 0;
		} 
		pageContext.getRequest().setAttribute("initnum", (initnum+1));
		try {
			pageContext.getOut().println("<script>");
			if (dataset != null) {
				pageContext.getOut().println("L5.initObj.fun" + initnum + "=function(){");
				for (int i = 0; i < dataset.size(); i++) {
					pageContext.getOut().println(dataset.get(i));
				}
				pageContext.getOut().println("};");
			}
			if (jsondata != null) {
				pageContext.getOut().println("L5.loadData.fun" + initnum + "=function(){");
				for (int i = 0; i < jsondata.size(); i++) {
					pageContext.getOut().println(jsondata.get(i));
				}
				pageContext.getOut().println("};");
			}
			pageContext.getOut().println("</script>");
		} catch (IOException e) {
			logger.error(e);
		}
		
		// Reset so the next use of this handler starts with nothing queued; a failed write is only
		// logged, not rethrown.
		dataset = null;
		jsondata = null;
		
		return EVAL_PAGE;
	}
}
