/*
 * Passes the result to the panel's addButtons. Either the body-built array is closed with ']', or
 * the config is fetched from url relative to the application's web path.
 */
package org.lorvalix.next.tag.panel;

import javax.servlet.jsp.JspException;

import org.lorvalix.next.Panel;

/**
 * 
 *<p>Description:buttons标签类
 * 
 *可在标签体中配置按钮，或通过url引入按钮的json配置文件。
 *
 */
public class ButtonsTag extends BarTag {
	private static final long serialVersionUID = -5330153158287748233L;
	
	@Override
	public int doEndTag() throws JspException {
		Panel panel = (Panel) getParent();
		if(url == null){
			if(sb.length()!=1){
				sb.setCharAt(sb.length() - 1, ']');
			}else{
				sb.append(']');
			}
			panel.addButtons(sb.toString());
		}else{
			if(url.startsWith("/")){
				url = getWebPath() + url;
			}else{
				url = getWebPath() + "/" + url;
			}
			panel.addButtons(getContext(url));
		}
		sb = null;
		return EVAL_PAGE;
	}
}
