/*
 * Sets the editor of its parent grid column. It takes the editor attribute when that is non-empty,
 * otherwise the body with whitespace stripped.
 */
package org.lorvalix.next.tag;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.lorvalix.next.grid.Column;

/**
 * 定义可编辑的表格单元格的编辑器。
 * 
 * 可以通过editor属性设置，也可以写在标签体中。
 * <br/>
 * 
 */
public class EditorTag extends BodyTagSupport {
	private static final long serialVersionUID = 8668995845250357692L;

	/**
	 * 定义一个编辑器或编辑器字符串 有效内容：
	 * 
	 * <br/>
	 * - 一个JavaScipt字符串<br/>
	 */
	private String editor = null;

	public void setEditor(String editor) {
		this.editor = editor;
	}

	@Override
	public int doEndTag() throws JspException {
		if (editor != null && !"".equals(editor)) {
			// The direct parent must be a Column; it is cast, not searched for.
			Column column = (Column) getParent();
			column.setEditor(editor);
		} else if (bodyContent != null) {
			Column column = (Column) getParent();
			String ppp = parse(bodyContent.getString().trim());
			column.setEditor(ppp);
		}
		// Cleared after use so that a reused handler without the attribute falls back to the body.
		editor = null;
		return EVAL_PAGE;
	}

	/**
	 * 针对body部分的editor标签，清除js声明里面除new语句声明以外的空格
	 * 
	 * @param edit
	 * @return
	 */
	private String parse(String edit) {
		// The lookbehind keeps only whitespace directly after "new": "new L5.form.TextField({
		// allowBlank : false })" becomes "new L5.form.TextField({allowBlank:false})".
		String regEx = "(?<!new)\\s";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(edit);
		String s = m.replaceAll("");
		return s;
	}
}
