/*
 * Passes its body text, flattened to one line, to the nearest enclosing Container as that
 * container's defaults; a tag with no body changes nothing.
 */
package org.lorvalix.next.tag;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.lorvalix.next.Container;

/**
 * 设置一些对各个子类都通用的配置
 * 
 */
public class DefaultsTag extends BodyTagSupport {

	private static final long serialVersionUID = -8913271647280542967L;

	public int doEndTag() throws JspException {
		if(bodyContent != null){
			Container container = getLatestContainer();
			String defaults = parse(bodyContent.getString().trim());
			container.setDefaults(defaults);
		}
		return EVAL_PAGE;
	}
	
	/**
	 * Each whitespace character becomes one space, so a body spread over several lines arrives as
	 * a single line.
	 */
	private String parse(String config){
		String regEx="\\s";
		Pattern p=Pattern.compile(regEx);
		Matcher m=p.matcher(config);
		String s= m.replaceAll(" ");
		return s;
	}

	/**
	 * 获取最近的一个Container容器
	 * 
	 * @return
	 */
	private Container getLatestContainer() {
		// Skips intermediate tags that are not containers; a Container ancestor must exist.
		Tag container = this.getParent();
		while (!(container instanceof Container)) {
			container = container.getParent();
		}
		return (Container) container;
	}

}
