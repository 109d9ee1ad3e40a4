/*
 * Sets the parent panel's top bar, either from the item array built by BarTag and closed with ']',
 * or from the text fetched at url. The url is prefixed with the application's web path, plus a '/'
 * when it doesn't start with one, so 'ui/buttons/toolbar.json' becomes webPath +
 * '/ui/buttons/toolbar.json'.
 */
package org.lorvalix.next.tag.panel;

import javax.servlet.jsp.JspException;

import org.lorvalix.next.Panel;

/**
 * <p>Description:topBar标签类
 * 配置用于页面的顶部工具栏。可以在标签中配置，也可以在一个json文件中定义按钮。<br/>
 * 其配置示例如下：
 *	1）在标签中配置工具条。	
 *  &lt;topbar&gt;
 * 		[
 * 			{
 * 				text:"设置",
 * 				handler : 'loadEditNode'
 * 			}
 * 		] 
 * &lt;/topbar&gt;
 * 2）在json文件中配置，通过url引入。<br/>
 * &lt;topbar
 * 	url="ui/buttons/toolbar.json"&gt;
 * &lt;/topbar&gt;
 *
 */
public class TopBarTag extends BarTag {
	private static final long serialVersionUID = 1546944408686359246L;

	/**
	 * 生成顶部工具条配置并设置到panel中。
	 */
	@Override
	public int doEndTag() throws JspException {
		Panel panel = (Panel) getParent();
		if (url == null) {
			if(sb.length()!=1){
				sb.setCharAt(sb.length() - 1, ']');
			}else{
				sb.append(']');
			}
			panel.addTbar(sb.toString());
		} else {
			if(url.startsWith("/")){
				url = getWebPath() + url;
			}else{
				url = getWebPath() + "/" + url;
			}
			panel.addTbar(getContext(url));
		}
		// Cleared so the next doStartTag creates a fresh buffer.
		sb = null;
		return EVAL_PAGE;
	}
}
