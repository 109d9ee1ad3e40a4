/*
 * Turns a JSP tag into an autoLoad setting on its direct parent, which must be AutoLoadable. Each
 * attribute setter appends a key:value, pair to a shared builder in the order the container calls
 * them. doEndTag picks the value: a function name if given, else the body text, else the builder
 * closed by toJavaScript.
 */
package org.lorvalix.next.tag;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.lorvalix.next.util.AutoLoadable;

/**
 * 配置元素Html的AutoLoad属性.
 * 
 */
public class AutoLoadTag extends BodyTagSupport {
	private static final long serialVersionUID = 768898168809366289L;
	
	/**
	 * Starts as "{" and grows by one comma-terminated pair per setter call; string values are
	 * wrapped in single quotes, booleans are not.
	 */
	protected StringBuilder autoLoad = new StringBuilder("{");
	
	public void setShowMask(boolean showMask){
		autoLoad.append("showMask:").append(showMask).append(",");
	}
	
	public void setUrl(String url){
		autoLoad.append("url:'").append(url).append("',");
	}
	
	public void setMode(String mode){
		autoLoad.append("mode:'").append(mode).append("',");
	}
	
	public void setScripts(boolean scripts){
		autoLoad.append("scripts:").append(scripts).append(",");
	}
	
	public void setMaskMsg(String maskMsg){
		autoLoad.append("maskMsg:'").append(maskMsg).append("',");
	}
	
	private String functionRef = null;
	
	/**
	 * 传入自定义的JavaScript函数名
	 * @param functionRef 函数名
	 */
	public void setFunctionRef(String functionRef){
		this.functionRef = functionRef;
	}
	
	/**
	 * Overwrites the trailing comma, so setUrl("a.do") then setShowMask(true) yields
	 * "{url:'a.do',showMask:true}". It then cuts the builder back to "{" so a reused handler
	 * starts fresh.
	 */
	public String toJavaScript(){
		// 将最后一个逗号字符替换为}
		autoLoad.setCharAt(autoLoad.length()-1, '}');
		String s = autoLoad.toString();
		autoLoad.delete(1, autoLoad.length());
		return s;
	}
	
	public int doEndTag() throws JspException {
		// 优先使用函数名，其次是属性配置，最后是标签体内容
		AutoLoadable obj = (AutoLoadable)getParent();
		if(functionRef != null){
			obj.setAutoLoad(functionRef);
		}
		else{
			if(bodyContent == null){
				obj.setAutoLoad(this.toJavaScript());
			}else{
				String content = parse(bodyContent.getString().trim());
				obj.setAutoLoad(content);
			}
		}
		return EVAL_PAGE;
	}
	
	/**
	 * Replaces each whitespace character, newlines and tabs included, by one space, so a
	 * multi-line body becomes one line; "a\n\tb" becomes "a  b".
	 */
	private String parse(String config){
		String regEx="\\s";
		Pattern p=Pattern.compile(regEx);
		Matcher m=p.matcher(config);
		String s= m.replaceAll(" ");
		return s;
		
	}

}
