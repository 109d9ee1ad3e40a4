/*
 * Closes the item array built by BarTag and sets it as the parent panel's bottom bar. When url is
 * set, it instead loads the bar config from that path, resolved against the application's web
 * path.
 */
package org.lorvalix.next.tag.panel;

import javax.servlet.jsp.JspException;

import org.lorvalix.next.Panel;

/**
 * <p>Description:bottomBar标签类
 * 
 *使用方式：<br/>
 *1．引入按钮的json配置信息。
 *<bottomBar>
 *	[
 *		{
 *			xtype:'button',
 *			text:' 查询 ',
 *			iconCls:'L5_query',
 *			id:'bt_query',
 *			handler:'A_bt_query'
 *		}
 *	]
 *</bottomBar>
 *2．引入按钮的json配置文件。
 *<bottomBar
 *	url="bbar.json"
 *	/>
 *
 */
public class BottomBarTag extends BarTag {
	private static final long serialVersionUID = 3041270178671262759L;

	@Override
	public int doEndTag() throws JspException {
		Panel panel = (Panel) getParent();
		if (url == null) {
			// A parent buffer whose '[' was removed, as PagingToolBarTag does, is passed on
			// without brackets.
			if (sb.charAt(0) == '[') {
				// An array with no items is still a lone '[', so ']' is appended to give '[]'.
				if(sb.length() != 1){
					sb.setCharAt(sb.length() - 1, ']');
				}else{
					sb.append(']');
				}
			}
			panel.addBbar(sb.toString());
		} else {
			if(url.startsWith("/")){
				url = getWebPath() + url;
			}else{
				url = getWebPath() + "/" + url;
			}
			panel.addBbar(getContext(url));
		}
		sb = null;
		return EVAL_PAGE;
	}

}
