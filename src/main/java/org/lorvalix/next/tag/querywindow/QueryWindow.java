/*
 * Emits a script block that defines a numbered L5.initObj function, which creates an
 * L5.QueryWindow from the id, dataset and title attributes and the conditions reported by nested
 * Conditons tags. Conditions arrive through addConditons before doEndTag runs, and doEndTag writes
 * them out and then resets the buffer.
 */
package org.lorvalix.next.tag.querywindow;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 查询窗口标记
 */
public class QueryWindow extends BodyTagSupport{
	private Log logger=LogFactory.getLog(this.getClass());
	private static final long serialVersionUID = -8960068752318881820L;
	private String id=null,title,dataset;
	public void setId(String id){
		this.id=id;
	}
	public void setTitle(String title){
		this.title=title;
	}
	public void setDataset(String dataset){
		this.dataset=dataset;
	}
	private StringBuilder conds=null;
	public void addConditons(String cond){
		if(conds==null)
			conds=new StringBuilder("conditions:[");
		conds.append(cond);
	}
	public String getCondtion(){
		// Turns the final comma into ']', so "conditions:[{a},{b}," becomes
		// "conditions:[{a},{b}]".
		conds.setCharAt(conds.length()-1, ']');
		String sconds=conds.toString();
		return sconds;
	}
	public int doEndTag() throws JspException   {
		try {
		// A request-wide counter gives each window on the page its own function name: the first
		// gets fun0, the next fun1.
		Integer initnum=(Integer) this.pageContext.getRequest().getAttribute("initnum");
		if(initnum==null){
			initnum=0;
		}
		this.pageContext.getRequest().setAttribute("initnum", initnum+1);
				this.pageContext.getOut().println("<script>L5.initObj.fun"+initnum+"=function(){");
			JspWriter out=pageContext.getOut();
			out.println("new L5.QueryWindow({");
			out.println("id:\"" + id + "\""+",");
			out.println("dataset:\"" + dataset + "\""+",");
			out.println("title:\"" + title + "\""+",");
			out.println(getCondtion());
			out.println("});");
			pageContext.getOut().println("};</script>");
			conds=null;
		} catch (Exception e) {
			logger.error(e);
		}
		return EVAL_PAGE;
	}

}
