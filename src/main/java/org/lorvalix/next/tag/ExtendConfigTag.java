/*
 * Hands its body text, with each whitespace character turned into a space, to the direct parent as
 * extra configuration. The parent must implement Extendable. Without a body the tag does nothing.
 */
package org.lorvalix.next.tag;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.lorvalix.next.util.Extendable;

public class ExtendConfigTag extends BodyTagSupport {
	private static final long serialVersionUID = 617622931042791619L;
	@Override
	public int doEndTag() throws JspException {
		if(bodyContent != null){
			Extendable extend = (Extendable)getParent();
			String config = parse(bodyContent.getString().trim());
			extend.extendConfig(config);
		}
		return EVAL_PAGE;
	}
	
	/**
	 * A body spread over several lines thus reaches extendConfig as one line.
	 */
	private String parse(String config){
		String regEx="\\s";
		Pattern p=Pattern.compile(regEx);
		Matcher m=p.matcher(config);
		String s= m.replaceAll(" ");
		return s;
		
	}

}
