/*
 * Describes one base parameter of a tree loader as a name and a raw script value, and on close
 * hands itself to the enclosing TreeLoaderTag.
 */
package org.lorvalix.next.tag.tree;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TreeBaseParamTag extends BodyTagSupport {
	private static final long serialVersionUID = -1479402750933132407L;
	protected StringBuilder jsb=new StringBuilder(50);
	protected String name;
	protected String value;
	public int doEndTag() throws JspException {
		TreeLoaderTag parent = (TreeLoaderTag) getParent();
		parent.addBaseParams(this);
		this.clear();
		return EVAL_PAGE;
	}
	private String parse(String config){
		String regEx = "\\s";
		//用来编译正则表达式
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(config);
		// Every whitespace character, including newlines and tabs, becomes a single space, so the
		// pair stays on one line.
		String s = m.replaceAll(" ");
		return s;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	protected void clear(){
		this.jsb.delete(0, this.jsb.length());
	}
	public String toJavaScript(){
		// This appends to jsb, so clear must run between calls; name "a" and value "{x:1}" give
		// "'a':{x:1}".
		jsb.append("'").append(this.name).append("':").append(this.value);
		return parse(jsb.toString());
	}
}
