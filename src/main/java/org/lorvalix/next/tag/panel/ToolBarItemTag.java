/*
 * Builds one toolbar button as an object literal and appends it, comma-ended, to the buffer of the
 * enclosing BarTag or FloatToolBar. Setters append key:value pairs in the order the container
 * calls them. doEndTag may first set hidden from an access check, then closes the literal and
 * resets it to '{' for reuse. A symbol, set directly or set to '->' by align 'right', replaces the
 * whole object with a quoted string under a BarTag parent.
 */
package org.lorvalix.next.tag.panel;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.lorvalix.next.FloatToolBar;
import org.lorvalix.next.web.ACLProvider;

/**
 * <p>Description : 生成组件按钮的配置标签，标签须嵌套在工具条标签内<br/>
 * 语法格式如下：
 * <pre>
 * &lt;buttonitem  handler="addNodeClick" text="添加" id="addyear" /&gt;
 * </pre>
 */
public class ToolBarItemTag extends TagSupport {
	private static final long serialVersionUID = 5688376520976407555L;

	/**
	 * Holds '{' plus comma-ended pairs; an item with no attributes keeps length 1 and is not
	 * added.
	 */
	StringBuffer sb = new StringBuffer("{");

	/**
	 * 按钮对齐方式，为right时按钮靠右显示。
	 * @param align 对齐方式
	 */
	public void setAlign(String align) {
		if(align.equals("right")){
			symbol = "->";
		}
	}
	
	/**
	 * 对应按钮是否禁用。
	 * @param disabled true表示禁用；false表示可用
	 */
	public void setDisabled(boolean disabled) {
		sb.append(new StringBuilder("disabled:").append(disabled).append(",").toString());
	}
	
	/**
	 * 对应按钮是否被隐藏。
	 * @param hidden true表示隐藏，false表示显示
	 */
	public void setHidden(boolean hidden) {
		sb.append(new StringBuilder("hidden:").append(hidden).append(",").toString());
	}
	
	
	/**
	 * 按钮名称
	 * @param text 按钮名称
	 */
	public void setText(String text) {
		sb.append(new StringBuilder("text:'").append(text).append("',").toString());
	}
	
	/**
	 * 对应的事件处理名称
	 * @param handler 事件处理函数，带括号时只取函数名
	 */
	public void setHandler(String handler) {
		int index = handler.indexOf("(");
		// An argument list is stripped, so 'save()' gives the name save, while inline bodies
		// containing '{' are left intact. The handler is written unquoted, as script.
		if(index != -1 && handler.indexOf("{") == -1){
			handler = handler.substring(0, index);
		}
		sb.append(new StringBuilder("handler:").append(handler).append(",").toString());
	}

	public void setId(String id) {
		sb.append(new StringBuilder("id:'").append(id).append("'").append(",").toString());
	}

	/**
	 * 按钮前显示的小图标的URL路径
	 * @param icon 小图标URL路径
	 */
	public void setIcon(String icon) {
		sb.append(new StringBuilder("icon:'").append(icon).append("'").append(",").toString());
	}
	
	/**
	 * 按钮图标的css样式类名
	 */
	public void setIconCls(String iconCls) {
		sb.append(new StringBuilder("iconCls:'").append(iconCls).append("'").append(",").toString());
	}
	
	/**
	 * 对应的按钮的鼠标悬浮提示信息
	 * @param tooltip 提示信息
	 */
	public void setTooltip(String tooltip) {
		sb.append(new StringBuilder("tooltip:'").append(tooltip).append("'").append(",").toString());
	}
	
	public void setHref(String href) {
		sb.append(new StringBuilder("href:'").append(href).append("'").append(",").toString());
	}

	public void setHrefTarget(String hrefTarget) {
		sb.append(new StringBuilder("hrefTarget:'").append(hrefTarget).append("'").append(",").toString());
	}

	public void setXtype(String xtype) {
		sb.append(new StringBuilder("xtype:'").append(xtype).append("'").append(",").toString());
	}

	/**
	 * 工具条中的符号标识，如"->"，设置后以该符号代替按钮配置
	 */
	private String symbol = null;
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	
	/**
	 * 安全URI地址。
	 * <p>当配置该参数时，系统会去判断该用户是否有访问该安全URI的权限。如果没有访问权限，
	 * 则该按钮会被隐藏
	 */
	private String secureURI = null;
	public void setSecureURI(String secureURI) {
		this.secureURI = secureURI;
	}
	
	/**
	 * 将按钮配置追加到父工具条中。
	 */
	@Override
	public int doEndTag() throws JspException {
		if(secureURI != null){
			// The check runs only when an ACLProvider is stored in the servlet context under
			// 'acl.provider'; without one, the item stays as configured.
			ACLProvider aclProvider = (ACLProvider)pageContext.getServletContext().getAttribute("acl.provider");
			if (aclProvider != null) {
				// If hidden was already set, the text between the following ':' and ',' is
				// replaced, so 'hidden:false,' becomes 'hidden:true,' when the check fails.
				// Otherwise a hidden pair is appended.
				int hiddenIndex = sb.indexOf("hidden");
				if(hiddenIndex > -1){
					sb.replace(sb.indexOf(":", hiddenIndex) + 1, sb.indexOf(",",hiddenIndex), String.valueOf(! aclProvider.check(secureURI)));
				}else{
					this.setHidden(! aclProvider.check(secureURI));
				}
			}
		}
		
		Object parentObj = getParent();
		
		if(parentObj instanceof BarTag){
			BarTag bt = (BarTag) parentObj;
			if(symbol == null){
				if(sb.length()>1){
					sb.setCharAt(sb.length() - 1, '}');
					bt.sb.append(sb.toString()+",");
				}
			}else{
				// A symbol item is written as a quoted string such as '->', and the item's other
				// attributes are dropped.
				bt.sb.append(new StringBuilder("'").append(symbol).append("',").toString());
			}
		}else if(parentObj instanceof FloatToolBar){
			// Symbols are not written for FloatToolBar parents.
			FloatToolBar bt = (FloatToolBar) parentObj;
			if(sb.length()>1){
				sb.setCharAt(sb.length() - 1, '}');
				bt.sb.append(sb.toString()+",");
			}
		}
		// Keeps '{' so the same instance can build its next item. Parents of any other type
		// receive nothing.
		sb.delete(1, sb.length());
		return EVAL_PAGE;
	}

}
